package com.zennoria.yzjapplication.bean;

/** A prize set in one of the lottery's slots, as Luck_Draw_Activity keeps them. */
public class PrizeBean_up {
}
