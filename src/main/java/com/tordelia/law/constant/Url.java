/*
 * Collects the web service addresses the app calls as public static final strings, which callers
 * can import statically, as the region picker does with GET_DICTIONARY. Most entries are methods
 * under one service path; a few are prefixes for uploaded files, head icons, images and pdf files,
 * and one points at the installable package. The image and head icon prefixes end with a slash,
 * while the pdf prefix is only scheme and host, so a path joined to it must bring its own leading
 * slash. Some names share one address: LOOK_COMMENT and GET_ANSWER_REPLY, and GET_ANSWER_LIST and
 * GET_QUESTION_LIST.
 */
package com.tordelia.law.constant;

/**
 * ip is an instance field, so reading it needs a Url object, and no constant here is built from
 * it; changing ip alone moves nothing, and moving the service to another host means editing every
 * string below. The image download prefix sits on a different port from the service methods, and
 * the package download uses a different host name, so a host change has to cover those two
 * separately.
 */
public class Url {
	// 接口地址前缀
	public String ip = "http://lawapp.example:81/LawService.asmx/";
	// 获取字典
	public static final String GET_DICTIONARY = "http://lawapp.example:81/LawService.asmx/GetDict";
	// 获取法律文书详情
	public static final String GET_LAW_DOC_INFO = "http://lawapp.example:81/LawService.asmx/GetLawDocInfo";
	//裁判文书详情
	public static final String GET_LAWINFO="http://lawapp.example:81/LawService.asmx/GetLawInfo";
	//裁判文书列表
	public static final String GET_LAWLIST="http://lawapp.example:81/LawService.asmx/GetLawList";
	//按类型获取法律文书列表
	public static final String GET_DOCUMENT_BYTYPE = "http://lawapp.example:81/LawService.asmx/GetLawDocList";
	// 获取法律法规列表
	public static final String GET_LAW_RULE_LIST = "http://lawapp.example:81/LawService.asmx/QueryLawItem";
	// 获取法律法规详情
	public static final String GET_LAW_RULE_DETAIL = "http://lawapp.example:81/LawService.asmx/GetLawItemInfo";
	// 获取最新版本信息
	public static final String GET_NEW_VERSION = "http://lawapp.example:81/LawService.asmx/GetNewVersion";
	// 下载最新版本apk
	public static final String APP_ADDRESS = "http://www.lawapp.example/DownLoad/Law.apk";
	// 登录接口
	public static final String LOGIN = "http://lawapp.example:81/LawService.asmx/Login";
	// 获取案例时间轴

	public static final String GET_CASE_TIME_AXIS_LIST = "http://lawapp.example:81/LawService.asmx/GetCaseTimeAxisList";


	// 发布案源
	public static final String SEND_CASE = "http://lawapp.example:81/LawService.asmx/SendCase";
	// 发送验证码接口
	public static final String CHECKNUM = "http://lawapp.example:81/LawService.asmx/SendCheckNum";
	// 注册接口
	public static final String REG = "http://lawapp.example:81/LawService.asmx/UserReg";
	// 查看评论接口
	public static final String LOOK_COMMENT = "http://lawapp.example:81/LawService.asmx/GetReplyList";
	// 获取新闻详情
	public static final String SCAN_NEWS="http://lawapp.example:81/LawService.asmx/GetNewsInfo";
	// 点赞接口
	public static final String NEWS_COMMENT_CLICK_GOOD = "http://lawapp.example:81/LawService.asmx/ClickGoodObject";
	// 查看法问全部评论
	public static final String GET_ANSWER_REPLY = "http://lawapp.example:81/LawService.asmx/GetReplyList";
	// 获取法问列表
	public static final String GET_ANSWER_LIST = "http://lawapp.example:81/LawService.asmx/GetQuestionsList";
	// 获取问题列表
	public static final String GET_QUESTION_LIST = "http://lawapp.example:81/LawService.asmx/GetQuestionsList";
	// 获取案件评论
	public static final String GET_REPLY_LIST_CASE = "http://lawapp.example:81/LawService.asmx/GetReplyList_Case";
	//添加评论接口
	public static final String SEND_COMMENT="http://lawapp.example:81/LawService.asmx/SendReply";


	/**
	 * Holds the same address as PERSONAL_DATA, so both names post to one service method; by the
	 * comment on PERSONAL_DATA, the specialty and position fields go through
	 * UPDATE_PROFESSION_POSITION instead. Editing one of these two strings alone would split
	 * callers that now reach the same method.
	 */
	public static final String UPDATE_OR_ADD_USERINFO = "http://lawapp.example:81/LawService.asmx/UpdUserInfo";
	//上传头像图片到服务前缀
	public static final String UPLOAD_FILE_PREIX = "http://lawapp.example:81/UpLoadFile.aspx";
	//获取头像图片前缀
	public static final String GET_HEAD_ICON_PREIX = "http://lawapp.example:81/UpLoadFile/Image/";
	//获取新闻列表
	public static final String GET_NEWS_LIST = "http://lawapp.example:81/LawService.asmx/GetNewsList";
	//获取新闻置顶列表
	public static final String GET_NEWS_LIST_TOP = "http://lawapp.example:81/LawService.asmx/GetNewsList_Top";
	//修改用户资料，不包含专业和职位
	public static final String PERSONAL_DATA = "http://lawapp.example:81/LawService.asmx/UpdUserInfo";
	//注册设备
	public static final String REG_DEVICE = "http://lawapp.example:81/LawService.asmx/RegDevice";
	//修改密码
	public static final String UPDATE_PWD = "http://lawapp.example:81/LawService.asmx/SafetySet1";
	//修改手机号接口
	public static final String UPDATE_TEL = "http://lawapp.example:81/LawService.asmx/SafetySet2";
	//找回密码接口
	public static final String FIND_PWD = "http://lawapp.example:81/LawService.asmx/SafetySet3";
	//修改专业和职位接口
	public static final String UPDATE_PROFESSION_POSITION = "http://lawapp.example:81/LawService.asmx/UpdUserInfo_Specialty";
	//添加和修改案件接口
	public static final String ADD_OR_UPDATE_CASE = "http://lawapp.example:81/LawService.asmx/UpdUserInfo_Case";
	//发布法问接口
	public static final String SEND_QUESTIONS = "http://lawapp.example:81/LawService.asmx/SendQuestions";
	//获取用户的案件列表
	public static final String GET_CASE_LIST = "http://lawapp.example:81/LawService.asmx/GetCaseList";
	//获取用户的收藏夹列表接口
	public static final String GET_COLLECT_DETAILS = "http://lawapp.example:81/LawService.asmx/GetCollectionList";
	//添加删除收藏接口
	public static final String COLLECT = "http://lawapp.example:81/LawService.asmx/CollectionObject";
	//设置最佳答案接口
	public static final String SET_BEST_REPLY = "http://lawapp.example:81/LawService.asmx/SetBestReply";
	//获取最佳答案详情
	public static final String GET_BEST_REPLY_INFO="http://lawapp.example:81/LawService.asmx/GetBestReplyInfo";
	//获取用户基本信息
	public static final String USER_INFO_BASE="http://lawapp.example:81/LawService.asmx/GetUserInfo_Base";
	//管理时间轴
	public static final String MANAGE_CASE_TIME_AXIS="http://lawapp.example:81/LawService.asmx/ManageCaseTimeAxis";
	//发布案件方案
	public static final String SEND_CASE_PLAN="http://lawapp.example:81/LawService.asmx/SendCasePlan";
	//获取案件详情接口
	public static final String GET_USERINFO_CASE="http://lawapp.example:81/LawService.asmx/GetUserInfo_Case";
	//查询问题详情
	public static final String GET_QUESTION_INFO="http://lawapp.example:81/LawService.asmx/GetQuestionsInfo";
	//删除案件接口
	public static final String DEL_USER_INFO_CASE="http://lawapp.example:81/LawService.asmx/DelUserInfo_Case";
	//下载图片的前缀
	public static final String DOWN_LOAD_IMG = "http://lawapp.example:85/IMG/NewsImg/";
	//下载pdf的前缀
	public static final String DOWN_LOAD_PDF = "http://lawapp.example";
	//判断电话、邮箱是否已经被注册
	public static final String DATA_CHECK = "http://lawapp.example:81/LawService.asmx/CheckRepeat";
	//获取量刑文书详情
	public static final String GET_TRIALDETAIL="http://lawapp.example:81/LawService.asmx/GetSentenceDocInfo";
	//获取量刑文书列表
	public static final String GET_TRIALBOOK="http://lawapp.example:81/LawService.asmx/GetSentenceDocList";
}
