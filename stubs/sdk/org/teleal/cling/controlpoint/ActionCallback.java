/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.controlpoint;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.meta.Service;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Calls one action of a remote service by SOAP (HTTP POST to its control URL) and hands the outputs to
 * success(), or the HTTP status and UPnP error to failure(). Run by ControlPoint.execute().
 */
public abstract class ActionCallback implements Runnable {
	protected final ActionInvocation actionInvocation;
	protected ControlPoint controlPoint;

	protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
		this.actionInvocation = actionInvocation;
		this.controlPoint = controlPoint;
	}

	protected ActionCallback(ActionInvocation actionInvocation) {
		this(actionInvocation, null);
	}

	public ActionInvocation getActionInvocation() {
		return actionInvocation;
	}

	public ControlPoint getControlPoint() {
		return controlPoint;
	}

	public ActionCallback setControlPoint(ControlPoint controlPoint) {
		this.controlPoint = controlPoint;
		return this;
	}

	/**
	 * Only a remote service with a control URL is called. A local service ends in failure() with
	 * an IllegalStateException, whereas Cling runs a LocalService's action in process. The control
	 * point is never read here, so a callback run directly on a thread also works, where Cling
	 * throws for a remote call without one.
	 */
	public void run() {
		ActionInvocation inv = actionInvocation;
		UpnpResponse response = null;
		String error;
		try {
			Service service = inv.getAction().getService();
			if (!(service instanceof RemoteService) || ((RemoteService) service).getControlURI() == null)
				throw new IllegalStateException("Service has no control URL: " + service);
			String type = service.getServiceType().toString(), name = inv.getAction().getName();
			Map<String, String> headers = new LinkedHashMap<String, String>();
			headers.put("Content-Type", "text/xml; charset=\"utf-8\"");
			headers.put("SOAPACTION", "\"" + type + "#" + name + "\"");
			Http.Message m = Http.exchange("POST", ((RemoteService) service).getControlURI(), headers, envelope(type, name, inv));
			response = new UpnpResponse(m.status, m.reason);
			if (m.status == 200) {
				Element result = Http.find(Http.parse(m.body).getDocumentElement(), name + "Response");
				if (result == null) throw new IllegalStateException("No " + name + "Response in the answer");
				for (Node n = result.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element) inv.setOutput(Http.local(n), n.getTextContent());
				error = null;
			} else {
				Element e = m.body.length == 0 ? null : Http.find(Http.parse(m.body).getDocumentElement(), "UPnPError");
				error = e == null ? "Error: HTTP " + m.status + " " + m.reason
						: "Error: " + Http.text(e, "errorDescription") + " (" + Http.text(e, "errorCode") + ")";
			}
		} catch (Exception e) {
			error = "Error: " + e;
			inv.setFailure(e);
		}
		if (error == null) {
			success(inv);
		} else {
			if (inv.getFailure() == null) inv.setFailure(new Exception(error));
			failure(inv, response, error);
		}
	}

	/** The SOAP request body for the invocation's inputs (Boolean as 1/0, null as empty). */
	static String envelope(String type, String name, ActionInvocation inv) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<s:Body><u:" + name + " xmlns:u=\"" + type + "\">");
		for (ActionArgumentValue v : inv.getInputMap().values()) {
			Object o = v.getValue();
			String text = o == null ? "" : o instanceof Boolean ? ((Boolean) o ? "1" : "0") : o.toString();
			sb.append('<').append(v.getName()).append('>').append(Http.escape(text)).append("</").append(v.getName()).append('>');
		}
		return sb.append("</u:").append(name).append("></s:Body></s:Envelope>").toString();
	}

	public abstract void success(ActionInvocation invocation);

	public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

	@Override
	public String toString() {
		return "(ActionCallback) " + actionInvocation;
	}
}
