package com.belsavik.mobilebenefits.activity;

public abstract class LoadingActivity extends BenefitsBaseActivity {
}
