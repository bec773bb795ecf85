package com.pelvavel.wz.receiver;

/**
 * Callbacks of the reward dialogs (MyDialog, VerifyDialog) to the screen that opened them.
 */
public interface DialogInterface {

    // 领取成功，points 为获得的贝壳数
    void refreshView(int points);

    // 用户选择输入邀请码
    void inputCode();

    // 服务器拒绝，code 与 msg 为服务器返回
    void errorMsg(int code, String msg);
}
