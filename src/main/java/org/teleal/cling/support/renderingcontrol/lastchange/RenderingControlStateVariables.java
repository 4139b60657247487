/*
 * Declares the evented state variable types of the rendering control service as nested
 * EventedValue subclasses and registers all sixteen in the stateVariables set. Each subclass fixes
 * its value type through its base class: UnsignedIntegerTwoBytes for ColorTemperature and the
 * gain, black level, Contrast, Brightness and Sharpness types, and Short for the keystones.
 * PresetNameList holds a String, and Volume, Mute and VolumeDB hold channel-paired values. Each
 * subclass has two private constructors, one from a typed value and one from attribute entries, so
 * code outside this class can create them only by reflection, for which the set supplies the Class
 * objects.
 */
package org.teleal.cling.support.renderingcontrol.lastchange;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.teleal.cling.model.types.UnsignedIntegerTwoBytes;
import org.teleal.cling.support.lastchange.EventedValue;
import org.teleal.cling.support.lastchange.EventedValueShort;
import org.teleal.cling.support.lastchange.EventedValueString;
import org.teleal.cling.support.lastchange.EventedValueUnsignedIntegerTwoBytes;

/**
 * Evented state variable types of the rendering control service.
 */
public final class RenderingControlStateVariables {

    /**
     * Double-brace initialization makes an anonymous HashSet subclass, filled once when this class
     * initializes. The set is public and mutable, and iteration order does not follow the order of
     * the add calls.
     */
    public static Set<Class<? extends EventedValue>> stateVariables = new HashSet<Class<? extends EventedValue>>() {{
        add(PresetNameList.class);
        add(ColorTemperature.class);
        add(RedVideoGain.class);
        add(BlueVideoGain.class);
        add(Volume.class);
        add(RedVideoBlackLevel.class);
        add(Contrast.class);
        add(GreenVideoBlackLevel.class);
        add(Brightness.class);
        add(BlueVideoBlackLevel.class);
        add(GreenVideoGain.class);
        add(VerticalKeystone.class);
        add(HorizontalKeystone.class);
        add(Mute.class);
        add(VolumeDB.class);
        add(Sharpness.class);
    }};

    /**
     * The attribute-entry constructor passes the name/value pairs of an event element to the base
     * class, which turns them into the string value; every type below has the same pair of
     * constructors.
     */
    public static class PresetNameList extends EventedValueString {
        private PresetNameList(String s) {super(s);}
        private PresetNameList(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    /**
     * UnsignedIntegerTwoBytes limits these values to 0 through 65535, and the gain, black level,
     * Contrast, Brightness and Sharpness types share this base.
     */
    public static class ColorTemperature extends EventedValueUnsignedIntegerTwoBytes {
        private ColorTemperature(UnsignedIntegerTwoBytes i) {super(i);}
        private ColorTemperature(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    public static class RedVideoGain extends EventedValueUnsignedIntegerTwoBytes {
        private RedVideoGain(UnsignedIntegerTwoBytes i) {super(i);}
        private RedVideoGain(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    public static class BlueVideoGain extends EventedValueUnsignedIntegerTwoBytes {
        private BlueVideoGain(UnsignedIntegerTwoBytes i) {super(i);}
        private BlueVideoGain(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    /**
     * Volume, Mute and VolumeDB wrap a ChannelVolume, ChannelMute or ChannelVolumeDB, so each
     * evented value also names the channel it applies to.
     */
    public static class Volume extends ChannelVolumeState {
        private Volume(ChannelVolume channelVolume) {super(channelVolume);}
        private Volume(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    public static class RedVideoBlackLevel extends EventedValueUnsignedIntegerTwoBytes {
        private RedVideoBlackLevel(UnsignedIntegerTwoBytes i) {super(i);}
        private RedVideoBlackLevel(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    public static class Contrast extends EventedValueUnsignedIntegerTwoBytes {
        private Contrast(UnsignedIntegerTwoBytes i) {super(i);}
        private Contrast(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    public static class GreenVideoBlackLevel extends EventedValueUnsignedIntegerTwoBytes {
        private GreenVideoBlackLevel(UnsignedIntegerTwoBytes i) {super(i);}
        private GreenVideoBlackLevel(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    public static class Brightness extends EventedValueUnsignedIntegerTwoBytes {
        private Brightness(UnsignedIntegerTwoBytes i) {super(i);}
        private Brightness(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    public static class BlueVideoBlackLevel extends EventedValueUnsignedIntegerTwoBytes {
        private BlueVideoBlackLevel(UnsignedIntegerTwoBytes i) {super(i);}
        private BlueVideoBlackLevel(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    public static class GreenVideoGain extends EventedValueUnsignedIntegerTwoBytes {
        private GreenVideoGain(UnsignedIntegerTwoBytes i) {super(i);}
        private GreenVideoGain(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    public static class Sharpness extends EventedValueUnsignedIntegerTwoBytes {
        private Sharpness(UnsignedIntegerTwoBytes i) {super(i);}
        private Sharpness(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    /**
     * The keystone types use a signed Short, so negative values are allowed, unlike the unsigned
     * two-byte types.
     */
    public static class VerticalKeystone extends EventedValueShort {
        private VerticalKeystone(Short s) {super(s);}
        private VerticalKeystone(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    /**
     * Carries a ChannelMute, whose Boolean flag may be null.
     */
    public static class Mute extends ChannelMuteState {
        private Mute(ChannelMute channelMute) {super(channelMute);}
        private Mute(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    /**
     * Carries a ChannelVolumeDB, whose Integer may be negative since nothing here restricts its
     * range.
     */
    public static class VolumeDB extends ChannelVolumeDBState {
        private VolumeDB(ChannelVolumeDB channelVolumeDB) {super(channelVolumeDB);}
        private VolumeDB(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

    /**
     * Mirrors VerticalKeystone with a signed Short. Where a class is declared here has no effect
     * on the set, which holds each class once, however the adds are ordered.
     */
    public static class HorizontalKeystone extends EventedValueShort {
        private HorizontalKeystone(Short s) {super(s);}
        private HorizontalKeystone(Map.Entry<String, String>[] attributes) {super(attributes);}
    }

}
