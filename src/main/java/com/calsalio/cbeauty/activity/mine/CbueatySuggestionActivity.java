/*
 * Collects a suggestion and an optional contact, checks them, and sends them with
 * CBeautySetingApi.submitFeedback, closing the screen once the callback reports success. The
 * submit control is a text added to the title bar in onInitTitleBar. initData points its clicks at
 * onClick, which runs submitSuggestion, and only input that passes the checks reaches
 * sendSuggestion.
 */
package com.calsalio.cbeauty.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautySetingApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.utils.StringUtils;

/**
 * Info: 意见反馈
 */
public class CbueatySuggestionActivity extends BaseCbueatyActivity
{
    /**
     * 建议的编辑框
     */
    private EditText suggestionEditText;
    /**
     * 联系方式的编辑框
     */
    private DefaultEditText contactEditText;
    /**
     * 提交文本框
     */
    private TextView submitText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cb_suggestion);
    }

    @Override
    protected void initView()
    {
        suggestionEditText = (EditText) findViewById(R.id.suggestion_et);
        contactEditText = (DefaultEditText) findViewById(R.id.cb_suggestion_contact);
        titleBar2.setTitleText(getString(R.string.cb_set_suggestion));
    }

    @Override
    protected void onInitTitleBar()
    {
        // initData later sets a listener on this view, so it has to be created here first.
        submitText = super.addTitleText(getString(R.string.cb_set_suggestion_submit));
    }

    @Override
    protected void initData()
    {
        // The activity itself is the listener; onClick ignores which view was clicked and always
        // submits.
        submitText.setOnClickListener(this);
    }

    @Override
    protected void initListener()
    {

    }

    @Override
    public void onClick(View v)
    {
        //提交事件
        submitSuggestion();
    }

    /**
     * 提交建议
     */
    private void submitSuggestion()
    {
        String suggestion = suggestionEditText.getText().toString();
        String contact = contactEditText.getText().toString();

        // The checks run in order, and the first one that fails shows its toast: empty suggestion,
        // then text rejected by isValidText, then contact. An empty contact is allowed, but a
        // filled one must be a phone number or an email, so "abc" is refused while an empty field
        // still sends.
        if (StringUtil.isEmpty((CharSequence) suggestion))
            ToastUtil.showToast(context, getString(R.string.cb_set_suggestion_question_input));
        else if (!StringUtil.isValidText(suggestion))
            ToastUtil.showToast(context, getString(R.string.cb_set_suggestion_question_input_face));
        else if (StringUtil.isEmpty((CharSequence) contact))
            sendSuggestion(suggestion, contact);                                   //发送建议
        else if (StringUtils.isPhoneNumber(contact) || StringUtils.isEmail(contact))
            sendSuggestion(suggestion, contact);                                   //发送建议
        else
            ToastUtil.showToast(context, getString(R.string.cb_set_suggestion_contact_iserror));

    }

    /**
     * 发送建议
     *
     * @param suggestion 建议
     * @param contact    联系方式
     */
    private void sendSuggestion(String suggestion, String contact)
    {
        // Both callbacks hide the loading view, but only success finishes, so after a failure the
        // typed text stays for another try.
        showLoading();
        CBeautySetingApi.submitFeedback(new ICallback<String>()
        {
            @Override
            public void onSuccess(String model, int tag)
            {
                hideLoading();
                ToastUtil.showToast(context, getString(R.string.send_success));
                finish();
            }

            @Override
            public void onFailure(int error, String msg, int tag)
            {
                hideLoading();
                ToastUtil.showToast(context, getString(R.string.send_fail));
            }
        }, suggestion, contact);
    }
}
