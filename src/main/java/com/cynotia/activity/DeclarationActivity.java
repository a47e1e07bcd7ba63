package com.cynotia.activity;

/**
 * 声明
 */
public class DeclarationActivity {

}
