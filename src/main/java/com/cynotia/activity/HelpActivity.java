package com.cynotia.activity;

/**
 * 帮助
 */
public class HelpActivity {

}
