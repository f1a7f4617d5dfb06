/*
 * Shows a prompt to switch WiFi with two buttons. The connected button just closes the screen, and
 * the switch button opens the system settings so the user can change networks. The header's
 * settings button is hidden and has no action.
 */
package com.calsalio.bindlibrary.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;

public class BindChgWifiActivity extends BindBaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected CharSequence getHeadTitle()
    {
        return "切换WiFi";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.bind_change_layout;
    }

    @Override
    protected void onBackClick()
    {
        finish();
    }

    @Override
    protected void onSettingClick()
    {

    }

    @Override
    protected void initData()
    {

        hideSettingButton();
    }

    @Override
    protected void initListener()
    {

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v != null)
        {
            int id = v.getId();
            if (id == R.id._bind_connected)
            {
                finish();

            }
            else if (id == R.id._bind_switch)
            {
                // On API levels above 10 the general settings screen is opened; older levels open
                // the wireless settings screen instead.
                if (android.os.Build.VERSION.SDK_INT > 10)
                {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }
                else
                {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }

            }
        }
    }
}
