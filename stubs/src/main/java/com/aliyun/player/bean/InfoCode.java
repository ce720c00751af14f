package com.aliyun.player.bean;

/** Stand-in for the Aliyun player SDK (not served by a registry): kinds of player news. */
public enum InfoCode { AutoPlayStart, LoopingStart, BufferedPosition, CurrentPosition }
