package com.brivenia.student;

/**
 * Base of the screens that host support fragments.
 */
public class BaseFragmentActivity extends BaseActivity {
}
