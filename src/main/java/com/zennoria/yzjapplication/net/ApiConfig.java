package com.zennoria.yzjapplication.net;

/**
 * Where uploads go (DL_Up_Activity's upload/up). The app has one server: ApiConfig.baseUrl is
 * AppConfig.baseUrl, the same static field reached through this name.
 */
public class ApiConfig extends AppConfig {
}
