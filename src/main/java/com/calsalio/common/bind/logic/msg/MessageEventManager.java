/*
 * Turns provisioning progress codes into display texts. The texts sit in a static SparseArray that
 * is filled once when the class loads. getMessge looks up the code, appends any non-null arguments
 * after the text with single spaces, and wraps the code and the final text in a MessgeModel.
 */
package com.calsalio.common.bind.logic.msg;

import android.util.SparseArray;

/**
 * 把配网进度编号和参数转成要显示的提示
 */
public class MessageEventManager {
    /**
     * Written only in the static block, so after class initialization every read sees the same
     * fixed table.
     */
    private static final SparseArray<String> TEXTS = new SparseArray<>();

    static {
        TEXTS.put(1048577, "设备信息上传失败");
        TEXTS.put(1048578, "开始上传设备信息");
        TEXTS.put(1048579, "开始查询绑定状态");
        TEXTS.put(1048580, "设备没有设备ID");
        TEXTS.put(1048581, "正在查询绑定状态");
        TEXTS.put(1048582, "服务器错误");
        TEXTS.put(1048583, "设备未绑定");
        TEXTS.put(1048584, "绑定成功");
        TEXTS.put(1048585, "与设备通讯异常");
        TEXTS.put(1048586, "获取服务器参数失败");
        TEXTS.put(1048587, "服务器参数异常");
        TEXTS.put(1048588, "与设备通讯中");
        TEXTS.put(1048589, "蓝牙绑定失败");
        TEXTS.put(1048590, "设备信息已上传");
        TEXTS.put(1048591, "网络不可用");
        TEXTS.put(1048592, "开始蓝牙绑定");
        TEXTS.put(1048593, "设备信息不完整");
        TEXTS.put(1048594, "发现设备");
        TEXTS.put(1048595, "正在切换WiFi");
        TEXTS.put(1048596, "已连接WiFi");
        TEXTS.put(1048597, "WiFi连接失败");
        TEXTS.put(1048598, "配置已发送");
        TEXTS.put(1048599, "配置发送失败");
        TEXTS.put(1048600, "正在连接");
        TEXTS.put(1048601, "密码为空");
        TEXTS.put(1048608, "正在向设备发送配置");
        TEXTS.put(1048609, "设备已收到配置");
        TEXTS.put(1048610, "设备配置失败");
        TEXTS.put(1048611, "设备配置异常");
        TEXTS.put(1048612, "WiFi连接");
        TEXTS.put(1048613, "已连接设备热点");
        TEXTS.put(1048615, "配网超时");
        TEXTS.put(1048616, "蓝牙绑定成功");
    }

    /** 文字后面依次接上参数，例如 (1048594, "ACCF23BBEEAA") 得到 "发现设备 ACCF23BBEEAA" */
    public static MessgeModel getMessge(int code, Object... args) {
        // An unknown code falls back to "配网消息" plus the code, so code 5 with no arguments gives
        // "配网消息5".
        StringBuilder sb = new StringBuilder(TEXTS.get(code, "配网消息" + code));
        for (Object arg : args) {
            // Null arguments are dropped along with their separator, so (1048584, null, "x") gives
            // "绑定成功 x". Passing a null array in place of the arguments throws at the loop.
            if (arg != null) {
                sb.append(' ').append(arg);
            }
        }
        return new MessgeModel(code, sb.toString());
    }
}
