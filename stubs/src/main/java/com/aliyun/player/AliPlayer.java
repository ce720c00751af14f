package com.aliyun.player;

/** Stand-in for the Aliyun player SDK (not served by a registry): the player AliPlayerFactory makes. */
public interface AliPlayer extends IPlayer {
}
