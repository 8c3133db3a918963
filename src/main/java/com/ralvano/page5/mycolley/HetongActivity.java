/*
 * Shows a contract detail screen whose header text comes from the launching intent's title extra;
 * the back bar closes it.
 */
package com.ralvano.page5.mycolley;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ydcy.R;
import com.ralvano.app.BaseActivity;

/**
 * 合同文档详情
 */
public class HetongActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_hetong);
	init();
    }
    
    private void init(){
	LinearLayout back = (LinearLayout) findViewById(R.id.backlayout);
	back.setOnClickListener(this);
	TextView title=(TextView) findViewById(R.id.TitleText);
	getIntent().getExtras();
	// The launcher must pass extras: getExtras() returns null when there are none, and this call
	// then throws a NullPointerException.
	String hetongtitle=getIntent().getExtras().getString("title");
	title.setText(hetongtitle);
    }
    @Override
    public void onClick(View v) {

	switch (v.getId()) {
	case R.id.backlayout:
	   
	    finish();
	    break;
	}
    }
    
    @Override
    public void handleMsg(Message msg) {
	
    }

}
