/*
 * Translates numeric server error codes into Chinese user-facing messages through one static
 * lookup table. The table is filled once in the static initializer when the class is first used,
 * and nothing writes to it afterwards. getErrMsg is the only way to read it. Codes are grouped by
 * their leading digit into blocks of 100000, one per comment heading. Several blocks reuse the
 * same text for their own code; for example, 300001, 400001 and 500001 all map to the same
 * message.
 */
package com.peltetec.tv.net.rpc;

import java.util.HashMap;
import java.util.Map;

public class ErrorMap {
    /**
     * Keyed by boxed error code; the int passed to getErrMsg is autoboxed to Integer, so lookups
     * match by value.
     */
    private static Map<Integer, String> errMap;

    static {
        errMap = new HashMap<>();

        // -----用户相关-----
        errMap.put(100001, "手机号已经注册！可以直接登录");//登录注册
        errMap.put(100002, "验证码错误！");
        errMap.put(100003, "非法请求操作！");
        errMap.put(100004, "退出异常！");
        errMap.put(100005, "无效的手机号！");
        errMap.put(100006, "密码无效！");
        errMap.put(100007, "注册异常！");
        errMap.put(100008, "发送手机验证码失败!");
        errMap.put(100009, "登录异常！");
        errMap.put(100010, "用户名或密错误！");
        errMap.put(100011, "用户已被禁用！");
        errMap.put(100012, "获取用户信息失败！");
        errMap.put(100013, "用户名无效！");


        // -----网盘相关-----
        errMap.put(200000, "网盘类型列表获取失败!");
        // Numbering inside a block is not contiguous: 200003 has no entry, so getErrMsg(200003)
        // returns null.
        errMap.put(200001, "选择的网盘无效!");
        errMap.put(200002, "文件夹名无效!");
        errMap.put(200004, "非法请求操作!");
        errMap.put(200005, "文件夹创建失败!");
        errMap.put(200006, "重命名失败!");
        errMap.put(200007, "删除失败!");
        errMap.put(200008, "文件上传失败！");
        errMap.put(200009, "网盘文件列表获取失败！");
        errMap.put(200010, "文件下载地址获取失败！");
        errMap.put(200011, "文件上传获取失败！");

        // -----好友相关-----
        errMap.put(300000, "非法请求操作！");
        errMap.put(300001, "用户未登录！");
        errMap.put(300002, "请填写有效用户名！");
        errMap.put(300003, "好友查询异常！");
        errMap.put(300004, "请选择有效的请求好友！");
        errMap.put(300005, "请选择自己之外的请求好友！");
        errMap.put(300006, "好友请求异常！");
        errMap.put(300007, "请选择有效的确认好友！");
        errMap.put(300008, "该请求已失效！");
        errMap.put(300009, "无权确认添加好友！");
        errMap.put(300010, "好友确认异常！");
        errMap.put(300011, "请求好友列表获取异常!");
        errMap.put(300012, "好友列表获取异常!");
        errMap.put(300013, "请选择有效的删除好友！");
        errMap.put(300014, "好友信息读取异常！");
        errMap.put(300015, "好友删除异常！");
        errMap.put(300016, "获取可推荐好友异常！");
        errMap.put(300017, "同步联系人异常！");


        // -----群组相关-----
        errMap.put(400000, "非法请求操作！");
        errMap.put(400001, "用户未登录！");
        errMap.put(400002, "请选择有效文件夹！");
        errMap.put(400003, "文件夹权限设置失败！");
        errMap.put(400004, "文件夹权限列表获取失败！");
        errMap.put(400005, "取消群分享文件夹失败！");
        errMap.put(400006, "生成群分享二维码失败！");
        errMap.put(400007, "二维码已经过期！");
        errMap.put(400008, "二维码扫描失败!");

        // -----订单相关-----
        errMap.put(500000, "非法请求操作！");
        errMap.put(500001, "用户未登录！");
        errMap.put(500002, "微信订单请求失败！");
        errMap.put(500003, "苹果订单请求失败！");
        errMap.put(500004, "用户订单列表请求失败！");

        // -----分享相关-----
        errMap.put(600000, "非法请求操作！");
        errMap.put(600001, "用户未登录！");
        errMap.put(600002, "请提供有效的分享网盘！");
        errMap.put(600003, "请选择有效的分享好友或是云分享！");
        errMap.put(600004, "文件分享失败！");
        errMap.put(600005, "请选择有效的分享文件！");
        errMap.put(600006, "页码信息提供有误！");
        errMap.put(600007, "分享文件列表获取异常！");
        errMap.put(600008, "请选择有效的转存网盘！");
        errMap.put(600009, "分享文件转存失败！");

        // -----传输相关-----
        errMap.put(700000, "非法请求操作！");
        errMap.put(700001, "用户未登录！");
        errMap.put(700002, "页码信息提供有误！");
        errMap.put(700003, "用户任务列表获取异常！");
        errMap.put(700004, "任务文件列表获取异常！");
        errMap.put(700005, "请选择有效任务！");
        errMap.put(700006, "任务操作异常！");
        errMap.put(700007, "请提供有效的源网盘或目标网盘！");
        errMap.put(700008, "任务下发失败！");
    }

    /**
     * Returns the message for errCode, or null when the code has no entry, as HashMap.get does for
     * a missing key; callers that display the text should expect null for unknown codes.
     */
    public static String getErrMsg(int errCode){
        return errMap.get(errCode);
    }
}
