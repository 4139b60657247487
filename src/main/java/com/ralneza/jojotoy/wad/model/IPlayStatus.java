/*
 * Collects the play status, play mode and play type strings. Interface fields are implicitly
 * public static final, so the written final adds nothing, and implementing classes can use the
 * names unqualified.
 */
package com.ralneza.jojotoy.wad.model;

public interface IPlayStatus {
    final String Play_Status_Play="play";
    final String Play_Status_Stop="stop";
    final String Play_Status_Pause="pause";
    final String Play_Status_Load="load"; 
    final String Play_Status_Error="error";
    final String Play_Mode_Loop="loop";
    final  String Play_Mode_NoneLoop="none_loop"; 
    final  String Play_Mode_Single="loop_single";
    final  String  Play_Mode_Shuffle="shuffle";
    final  String Play_Mode_List="list";
    
    final String Play_Type_None="none";
    final String Play_Type_Netsound="netsound";
    final String Play_Type_Localm3u8="local_m3u8";
    final String  Play_Type_DLna="dlna";
    final  String  Play_Type_Airplay="airplay";
    

}
