/*
 * Empty screen reached after login; it adds nothing to BaseActivity.
 */
package com.bralevo.activity;

public class MainActivity extends BaseActivity {
}
