/*
 * Holds the app-wide constants: string keys for stored values such as account, password, token and
 * terminal ids, permission and feature names, device-type codes, operation and dialog codes, and
 * numeric status codes. Every member is public static final and initialised with a literal, so
 * each one is a compile-time constant that Java copies into every class that reads it. Changing a
 * value therefore needs a rebuild of all those classes. Changing a key string also means data
 * saved under the old text is looked up under the new one.
 */
package com.telvovex.posonline.qianlidun.util;

public class Const {
	/* 关于app */
	public static final String ABOUTAPP = "aboutApp";
	/* 应用ID */
	public static final int APP_ID = 1001;
	public static final String KEY = "YOUR_KEY";
	public static final String KEY2 = "YOUR_KEY2";
	/* 百度服务器密钥 */
	public static final String BAIDU_SERVER_KEY = "YOUR_BAIDU_SERVER_KEY";

	/* SharedPreferences 文件名 */
	public static final String SPFILENAME = "spfilename";

	/**
	 * TER_NAME, TER_ID, TER_CLASS_ID, TER_OWNER_ID, TER_LIST and TER_TYPE_NAME are key strings,
	 * not values. Their texts must stay distinct, because two constants with equal text would
	 * address the same stored entry.
	 */
	public static final String TER_NAME = "TER_NAME";
	// 按邮箱验证
	public static final int CHECK_BY_EMAIL = 2;
	// 按手机号验证
	public static final int CHECK_BY_PHONE_NUM = 1;

	/**
	 * CN_ACCOUNT and ACCOUNT are separate keys with different texts, so a value stored under one
	 * is not found under the other.
	 */
	public static final String CN_ACCOUNT = "cn_account";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";

	/**
	 * The key text is the constant's own name in capitals, unlike most keys here, which are
	 * camelCase; lookups must use the exact text.
	 */
	public static final String ISCHECKED = "ISCHECKED";

	public static final String TER_ID = "TER_ID";
	public static final String TER_CLASS_ID = "TER_class_Id";
	public static final String TER_OWNER_ID = "TER_owner_Id";

	public static final String TOKEN = "token";

	public static final String DEVICEINFO = "deviceInfo";

	public static final String HELP = "help";

	public static final String IS_RUN_HELP_PAGE = "IS_RUN_HELP_PAGE";

	public static final String IS_RUN_YIN_DAO_PAGE = "IS_RUN_YIN_DAO_PAGE";

	/**
	 * The value is the name "API_URL", not an address, so it can only serve as a key for reading a
	 * stored address.
	 */
	public static final String API_URL = "API_URL";

	/**
	 * Operation kinds use 100, 101 and 102. The value 100 is shared with STATUS_REGISTER_FAILURE,
	 * so operation codes and status codes must not be tested in the same switch.
	 */
	public static final int ONOFFOPERATOR = 100;
	public static final int ORDEROPERATOR = 101;
	public static final int SETTINGOPERATOR = 102;

	/* 拉取服务 开启/关闭 */
	public static final String PULLSERVICE = "PULLSERVICE";

	public static final String ACTION_CHAT_MSG = "action_chat_msg";
	public static final String TELME = "telMe";
	public static final String ALERTRECORD = "alertRecord";
	public static final String SOUNDRECORD = "soundRecord";
	// 实时定位
	public static final String LOCATION_MY = "locationMy";
	// 车辆跟踪
	public static final String CAR_TRACKING = "cartracking";
	/**
	 * The permission and feature names below mix camelCase with snake_case (alert_set,
	 * bind_device, exit_account), so each must be matched exactly as written.
	 */
	public static final String CAR_DETAIL = "carDetail";
	public static final String MONITOR = "monitor";
	// 报警设置权限
	public static final String ALERT_SET = "alert_set";
	public static final String BUS_TRACKING = "busTracking";
	// 实时定位权限
	public static final String REAL_TIME_LOCATION = "realTimeLocation";
	// 电子围栏权限
	public static final String ELECTRONIC_FENCE = "electronicFence";
	// 一键设防权限
	public static final String ONE_KEY_FENCE = "oneKeyFence";
	// 轨迹回放权限
	public static final String TRACK_PLAYBACK = "trackPlayback";
	// 步行跟踪权限
	public static final String WALKING_TRACKING = "walkingTracking";
	public static final String CALL_THE_ROLL = "callTheRoll";
	// 绑定设备权限
	public static final String BIND_DEVICE = "bind_device";
	// 修改密码权限
	public static final String EDIT_PASSWORD = "editPassword";
	// 退出帐号权限
	public static final String EXIT_ACCOUNT = "exit_account";

	public static final String CHECK_UPDATE_TIME = "checkUpdateTime";

	/**
	 * The action text carries a prefix that the constant name does not show, so receivers must
	 * compare against this literal.
	 */
	public static final String ACTION_ADDHOMEICON = "wkel_addHomeIcon";

	/* 版本更新标识 */
	public static final String WEB_UPDATE_VERSION = "web_update_version";

	/* 考勤管理 */
	public static final String CLASS_ATTENDANCE = "classAttendance";

	/* 切换语言 */
	public static final String SWITCH_LANGUAGE = "switch_language";

	/* 系统默认语言 */
	public static final String SYSTEM_NORMAL_LANGUAGE = "System_normal_language";

	/* 是否改变语言 */
	public static final String IS_CHANGE_LANGUAGE = "is_change_language";

	/* 考勤记录 */
	public static final String ATTENDANCE_RECORD = "attendanceRecord";

	/* 请假申请 */
	public static final String applicationForLeave = "applicationForLeave";

	/**
	 * SPEED and FILTER_LBS are keys whose text equals the constant name.
	 */
	public static final String SPEED = "SPEED";
	public static final String FILTER_LBS = "FILTER_LBS";

	/* 学生卡工作模式 */
	public static final String STUDENT_WORK_MODE = "student_work_mode";
	public static final String PLAY_BACK_SPINNER_SELECT = "PLAY_BACK_SPINNER_SELECT";

	/* 学生考勤卡类型 */
	public static final String STUDENT_CARD_DEVICE_TYPE = "s28";

	/* OBD设备类型 */
	public static final String OBD_DEVICE_TYPE = "t6";

	/* obd数据接口 */
	public static final String OBD_CONTROLLER = "ObdController";

	public static final String IMEI_NUMBER = "IMEI_NUMBER";

	/* 审批 */
	public static final String EXAMINE_AND_APPROVE = "examineAndApprove";

	/* 用户类型 */
	public static final String USER_TYPE = "USER_TYPE";
	/**
	 * A full base address ending in a slash, so callers append only the query part to it.
	 */
	public static final String MAP_QUERY_ADDRESS = "http://api.map.baidu.com/geocoder/v2/";

	/* 对话框类型：提示框 */
	public static final int ALERTDIALOG = 1;

	/* 对话框类型：进度框 */
	public static final int PROGRESSDIALOG = 2;

	/* 状态请求ok */
	public static final int STATUS_OK = 0;
	/* 状态注册失败 */
	public static final int STATUS_REGISTER_FAILURE = 100;
	/* 状态请求失败 */
	public static final int STATUS_CONNECT_FAILURE = 400;
	/* 状态密码错误 */
	public static final int STATUS_PASSWORD_ERROR = 200;
	/**
	 * A key string, like most entries here, despite sitting next to the numeric status codes.
	 */
	public static final String MORE_THAN_ONE = "more_than_one";

	/* 推送线程使用的用户ID */
	public static final String USER_ID = "USER_ID_for_push_thread";

	public static final String TER_LIST = "terList";
	public static final String USER_NAME_LIST = "userNameList";

	/**
	 * A fixed numeric terminal id. It differs from TER_ID, which is only a key string naming where
	 * an id is stored.
	 */
	public static final int terId = 3940;

	public static final String TER_TYPE_NAME = "TER_TYPE_NAME";
}
