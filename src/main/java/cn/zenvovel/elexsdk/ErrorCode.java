package cn.zenvovel.elexsdk;

/**
 * Result codes carried by ElexException. In ElexSDK, every code except Ok has a message resource
 * name.
 */
public class ErrorCode {
	public static final int Ok = 0;										// 成功
	public static final int InternalError = 1;							// 内部错误
	public static final int UnsupportedAccountType = 2;					// 不支持的账户类型
	public static final int InvalidSign = 3;							// 验证失败
	public static final int InvalidUser = 4;							// 无效用户
	public static final int InvalidToken = 5;							// 无效令牌
	public static final int AlreadyBind = 6;							// 账户已被绑定
	public static final int CannotBind = 7;								// 不能绑定
	public static final int CannotUnbind = 8;							// 不能解绑
	public static final int GoogleVerifyError = 9;						// 验证 Google 订单号失败
	public static final int GoogleVerifyDuplicated = 10;				// 重复验证 Google 订单号
	public static final int ChargeNotificationError = 11;				// 充值通知失败
	/**
	 * processError shows this as a toast and does not pass it on to the callback.
	 */
	public static final int Cancel = 12;								// 取消
}
