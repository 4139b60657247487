/*
 * Converts a Volley request error into one of five negative int codes that callers can compare
 * against the constants below. Timeouts, server or auth failures, network or no-connection
 * failures and parse failures each get their own code, and anything else, including null or a
 * non-Volley object, falls through to generic_error.
 */
package com.ralneza.jojotoy.family.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

public class FamilyVolleyErrorHelper {

    public static final int no_internet_error = -1000;
    public static final int time_out_error = -1001;
    public static final int generic_server_error = -1002;
    public static final int json_parse_error = -1003;
    public static final int generic_error = -1999;



    /**
     * Checks run in a fixed order and the first match wins, so a TimeoutError always yields -1001
     * and an AuthFailureError yields -1002. For example, a ParseError matches none of the first
     * three tests and returns -1003.
     */
    public static int getErrorCode(Object error){


        if (error instanceof TimeoutError){
            return time_out_error;
        }
        else if(isServerProblem(error))
        {
            return generic_server_error;
        }
        else if(isNetworkProblem(error))
        {
            return no_internet_error;
        }

        else if(error instanceof ParseError)
        {
            return json_parse_error;
        }
        else{
            return generic_error;
        }


    }
    /**
     * 判断是否是网络异常
     * @param error
     * @return
     */
    private static boolean isNetworkProblem(Object error)
    {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    /**
     * 判断是否是服务器异常
     * @param error
     * @return
     */
    private static boolean isServerProblem(Object error)
    {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

}
