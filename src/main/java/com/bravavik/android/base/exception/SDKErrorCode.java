package com.bravavik.android.base.exception;

/**
 * <pre>
 *     desc   : SDK 内部错误码定义
 * </pre>
 */
public class SDKErrorCode {
    // ========== SDK 相关错误码 (1xx) ==========
    /** SDK类型限制错误 */
    public static final int SDK_TYPE_LIMIT = 100;
    /** 参数为空错误 */
    public static final int EMPTY_PARAM_ERROR = 101;

    // ========== API 及资源相关错误码 (2xx) ==========
    /** API返回数据错误 */
    public static final int API_ERROR_DATA = 200;
    /** 图片URL无效 */
    public static final int IMAGE_URL_INVALID = 201;
    /** Activity URL无效 */
    public static final int ACTIVITY_URL_INVALID = 202;
    /** Activity加载失败 */
    public static final int ACTIVITY_LOAD_FAILED = 203;
    /** INFO类型不支持 */
    public static final int INFO_TYPE_NOT_SUPPORTED = 204;

    // ========== 浮窗相关错误码 (4xx) ==========
    /** 浮窗URL为空 */
    public static final int FLOATING_EMPTY_URL = 400;
    /** 浮窗Host为空 */
    public static final int FLOATING_EMPTY_HOST = 401;

    // ========== 其他错误码 (3xx) ==========
    /** 其他错误 */
    public static final int OTHER = 300;
    /** 请求错误 */
    public static final int REQUEST_ERROR = 301;
}
