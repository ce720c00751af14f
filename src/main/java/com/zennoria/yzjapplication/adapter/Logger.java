package com.zennoria.yzjapplication.adapter;

/** Named by the JD/PDD grid adapters only for their log tag (Logger.class.getSimpleName()). */
class Logger {
}
