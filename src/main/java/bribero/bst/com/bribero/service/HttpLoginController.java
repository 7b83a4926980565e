/*
 * Builds Android Messages for network requests and runs them. Each create method sets a what code
 * and packs arguments into a Bundle, with dates or answer maps carried in obj.
 * sendMessageToService queues a message on a private static handler, whose switch turns each code
 * into the matching task and calls execute. Bundle keys written by a factory must match those the
 * dispatcher reads, or the task gets defaults such as 0, false or null. Separately, one screen at
 * a time may register clientHandler, and notifyClientMessage forwards result codes to it until it
 * is cleared.
 */
package bribero.bst.com.bribero.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import bribero.bst.com.bribero.db.models.AnswerModel;
import bribero.bst.com.bribero.model.UserProfileModel;
import bribero.bst.com.bribero.tasks.AddScopeTask;
import bribero.bst.com.bribero.tasks.GetFocusListLockStatusTask;
import bribero.bst.com.bribero.tasks.GetGoalListLockStatusTask;
import bribero.bst.com.bribero.tasks.GetUserProfileTask;
import bribero.bst.com.bribero.tasks.ListScopeTask;
import bribero.bst.com.bribero.tasks.UpdateUserProfileTask;
import bribero.bst.com.bribero.tasks.UserForgetPasswordTask;
import bribero.bst.com.bribero.tasks.UserGetOrderRegisterInfoTask;
import bribero.bst.com.bribero.tasks.UserLoginTask;
import bribero.bst.com.bribero.tasks.UserRegisterTask;
import bribero.bst.com.bribero.tasks.hw.GetExamCategoryListTask;
import bribero.bst.com.bribero.tasks.hw.GetHwCalendarTask;
import bribero.bst.com.bribero.tasks.hw.GetHwCategoryInfoTask;
import bribero.bst.com.bribero.tasks.hw.GetHwCategoryListTask;
import bribero.bst.com.bribero.tasks.hw.SubmitAnswerByCacheTask;
import bribero.bst.com.bribero.tasks.hw.SubmitAnswerTask;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.view.login.RegisterActivity;
import bribero.bst.com.bribero.view.login.model.BillingContact;
import bribero.bst.com.bribero.view.login.model.PaymentInfo;
import bribero.bst.com.bribero.view.login.model.RegisterInfo;
import bribero.bst.com.bribero.view.login.model.ShippingContact;
import bribero.bst.com.bribero.view.login.model.UserRegister;

public class HttpLoginController {


	/**
	 * Holds a single client: a later setDataHandler call replaces an earlier one.
	 */
	private static Handler clientHandler = null;

	/**
	 * Code 1300, sent to SubmitAnswerByCacheTask. Unlike createSubmitAnswerMessage it carries no
	 * answers or duration, and the date goes in the Bundle.
	 */
	public static Message createSubmitAnswerByCacheMessage(int homeworkid, String date, int id, int courseId, boolean isUseClassName) {
		Message message = Message.obtain(null, 1300);
		Bundle data = new Bundle();
		data.putInt("homeworkid", homeworkid);
		data.putString("date", date);
		data.putInt("id", id);
		data.putInt("courseid", courseId);
		data.putBoolean("isUseClassName", isUseClassName);
		message.setData(data);
		return message;

	}

	/**
	 * Code 900. The answers map rides in obj instead of the Bundle, so it is passed by reference,
	 * not serialized, and the dispatcher casts it back. The key backgrouondImage is spelled the
	 * same way on both sides and must stay that way.
	 */
	public static Message createSubmitAnswerMessage(int homeworkid, String date, int id, long duration, Map<Integer, AnswerModel> answers, int courseid, String type,
													String backgrouondImage, String correct, boolean isUseClassName, boolean isExam) {
		Message message = Message.obtain(null, 900, answers);
		Bundle data = new Bundle();
		data.putString("type", type);
		data.putInt("homeworkid", homeworkid);
		data.putString("date", date);
		data.putInt("id", id);
		data.putInt("courseid", courseid);
		data.putLong("duration", duration);
		data.putString("backgrouondImage", backgrouondImage);
		data.putString("correct", correct);
		data.putBoolean("isUseClassName", isUseClassName);
		data.putBoolean("isExam", isExam);

		message.setData(data);

		return message;
	}


	public static Message createSubmitAnswerMessage(int homeworkid, String date, int id, long duration, Map<Integer, AnswerModel> answers, int courseid, String type,
													String backgrouondImage, String correct, boolean isUseClassName) {
		// Sets isExam to false.
		return createSubmitAnswerMessage(homeworkid, date, id, duration, answers, courseid, type, backgrouondImage, correct, isUseClassName, false);
	}

	public static Message createSubmitAnswerMessage(int homeworkid, String date, int id, long duration, Map<Integer, AnswerModel> answers, int courseid, String type,
													String backgrouondImage, String correct) {
		// Sets both isUseClassName and isExam to false.
		return createSubmitAnswerMessage(homeworkid, date, id, duration, answers, courseid, type, backgrouondImage, correct, false, false);
	}


	/**
	 * Codes 800 and 700 carry no data, and their tasks are built without arguments.
	 */
	public static Message createGetGoalLockStatusListMessage() {
		Message message = Message.obtain(null, 800);
		return message;
	}

	public static Message createGetFocusLockStatusListMessage() {
		Message message = Message.obtain(null, 700);
		return message;
	}

	/**
	 * Code 600 for GetHwCalendarTask. Year, month and course id are passed through as given.
	 */
	public static Message createGetHwDateMessage(int year, int month, int courseid) {
		Message message = Message.obtain(null, 600);
		Bundle data = new Bundle();
		data.putInt("year", year);
		data.putInt("month", month);
		data.putInt("courseid", courseid);
		message.setData(data);
		return message;

	}

	/**
	 * Sets isExam to false.
	 */
	public static Message createGetHwCategoryDetailMessage(int homeworkid, String date, int id, int courseid) {
		return createGetHwCategoryDetailMessage(homeworkid, date, id, courseid, false);
	}

	/**
	 * Code 500. The date goes in obj while the ids go in the Bundle, which is how the dispatcher
	 * reads them.
	 */
	public static Message createGetHwCategoryDetailMessage(int homeworkid, String date, int id, int courseid, boolean isExam) {
		Message message = Message.obtain(null, 500, date);
		Bundle data = new Bundle();
		data.putInt("homeworkid", homeworkid);
		data.putInt("courseid", courseid);
		data.putInt("id", id);
		data.putBoolean("isExam", isExam);
		message.setData(data);
		return message;
	}


	/**
	 * Code 1600, with the date in obj and the course id in the Bundle.
	 */
	public static Message createGetExamCategoryListMessage(String date, int courseId) {
		Message message = Message.obtain(null, 1600, date);
		Bundle bundle = new Bundle();
		bundle.putInt("courseid", courseId);
		message.setData(bundle);
		return message;
	}

	/**
	 * Code 400, with the same date-in-obj layout as the exam list plus the isUseClassName flag.
	 */
	public static Message createGetHwCategoryListMessage(String date, int courseid, boolean isUseClassName) {

		Message message = Message.obtain(null, 400, date);
		Bundle bundle = new Bundle();
		bundle.putInt("courseid", courseid);
		bundle.putBoolean("isUseClassName", isUseClassName);
		message.setData(bundle);
		return message;

	}

	/**
	 * Code 300. The credentials go into the Bundle as given, for UserLoginTask.
	 */
	public static Message createUserLoginMessage(String username, String password) {

		Message message = Message.obtain(null, 300);
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", password);
		message.setData(bundle);
		return message;
	}

	/**
	 * Code 100 for AddScopeTask.
	 */
	public static Message createPostScopeMessage(int score, String name) {
		Message message = Message.obtain(null, 100);
		Bundle bundle = new Bundle();
		bundle.putInt("score", score);
		bundle.putString("name", name);
		message.setData(bundle);
		return message;
	}

	/**
	 * Code 1000, shared with createUserUpgrade. The caller's RegisterInfo is wrapped in a
	 * UserRegister whose shipping contact, billing contact and payment info hold empty strings and
	 * 0.0, so only registerInfo carries data.
	 */
	public static Message createUserGetOrderRegisterInfo(RegisterInfo registerInfo) {
		Message message = Message.obtain(null, 1000);
		UserRegister userRegister = new UserRegister();
		userRegister.setShippingContact(new ShippingContact("", "", "", "", "", "", "", ""));
		userRegister.setBillingContact(new BillingContact(""));
		userRegister.setPaymentInfo(new PaymentInfo("", "", "", 0.0));
		userRegister.setRegisterInfo(registerInfo);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", userRegister);
		message.setData(bundle);
		return message;
	}


	public static Message createUserUpgrade(int optionPosition, int basePosition) {

		Message message = Message.obtain(null, 1000);
		UserRegister userRegister = new UserRegister();
		userRegister.setShippingContact(new ShippingContact("", "", "", "", "", "", "", ""));
		userRegister.setBillingContact(new BillingContact(""));
		userRegister.setPaymentInfo(new PaymentInfo("", "", "", 0.0));

		// Product starts as optionPosition and becomes 5 only when both the current product and
		// optionPosition are above 2. Current 3 with option 4 gives 5, current 1 with option 4
		// gives 4, and current 3 with option 2 gives 2.
		int basePositionCopy = optionPosition;
		if (Integer.valueOf(CurrentSession.currentUserProduct) > 2 && optionPosition > 2) {
			basePositionCopy = 5;
		}
		RegisterInfo registerInfo = new RegisterInfo();
		// The account name comes from stored preferences, while the id and email come from the
		// live session.
		registerInfo.setUsername(MyPreference.getInstance().getUserAccount());
		registerInfo.setUserid(CurrentSession.currentUserId);
		registerInfo.setEmail(CurrentSession.currentUserEmail);
		registerInfo.setProduct(basePositionCopy + "");
		// optionPosition also indexes the price array, so it must be within that array's bounds.
		// The product option is that price as text.
		registerInfo.setProductOption(RegisterActivity.getPriceArray()[optionPosition] + "");
		userRegister.setRegisterInfo(registerInfo);

		Bundle bundle = new Bundle();
		bundle.putSerializable("data", userRegister);
		message.setData(bundle);
		return message;
	}

	/**
	 * Code 1100. The caller supplies the complete UserRegister.
	 */
	public static Message createUserRegister(UserRegister userRegister) {
		Message message = Message.obtain(null, 1100);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", userRegister);
		message.setData(bundle);
		return message;
	}

	public static Message createListScopesMessage() {
		Message message = Message.obtain(null, 200);
		return message;
	}

	/**
	 * Code 1200. A String is Serializable, so putSerializable accepts it, and the dispatcher reads
	 * it back with getString.
	 */
	public static Message createUserForgetPasswordMessage(String email) {
		Message message = Message.obtain(null, 1200);
		Bundle bundle = new Bundle();
		bundle.putSerializable("email", email);
		message.setData(bundle);
		return message;
	}

	/**
	 * Code 1400, storing the user id the same way.
	 */
	public static Message createGetUserProfileMessage(String id) {
		Message message = Message.obtain(null, 1400);
		Bundle bundle = new Bundle();
		bundle.putSerializable("id", id);
		message.setData(bundle);
		return message;
	}

	/**
	 * Code 1500. The profile model is stored serialized under key data.
	 */
	public static Message createUpdateUserProfileMessage(UserProfileModel userProfileModel) {
		Message message = Message.obtain(null, 1500);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", userProfileModel);
		message.setData(bundle);
		return message;
	}

	/**
	 * 按消息类型启动对应的网络任务
	 */
	private static Handler handler = new Handler() {
		// Overriding dispatchMessage sends every message straight into this switch. The handler is
		// created during class initialization, so it binds to the Looper of the thread that first
		// uses this class. Each case only builds a task and calls execute, and codes not listed
		// are ignored.
		@Override
		public void dispatchMessage(Message msg) {
			int score;
			String name;

			// getData returns an empty Bundle when none was set, so codes 200, 700 and 800 read
			// nothing from it.
			Bundle data = msg.getData();
			switch (msg.what) {
				case 100:
                    /*新增分数*/
					score = data.getInt("score");
					name = data.getString("name");
					AddScopeTask postScore = new AddScopeTask(name, score, 1);
					postScore.execute();
					break;
				case 200:
                    /*列出所有分数*/
					ListScopeTask listScope = new ListScopeTask();
					listScope.execute();
					break;
				case 300://登录任务
					UserLoginTask loginTask = new UserLoginTask(data.getString("username"), data.getString("password"));
					loginTask.execute();
					break;
				case 400://获取某个课程下，某天的作业列表
					// The cast of obj to String matches the factories that put the date there.
					GetHwCategoryListTask getHwCategoryListTask = new GetHwCategoryListTask((String) msg.obj, data.getInt("courseid"), data.getBoolean("isUseClassName"));
					getHwCategoryListTask.execute();
					break;
				case 500://获取某个课程下，某天的某个作业详情
					GetHwCategoryInfoTask getHwCategoryInfoTask = new GetHwCategoryInfoTask(data.getInt("homeworkid"), (String) msg.obj, data.getInt("id"), data.getInt("courseid"), data.getBoolean("isExam"));
					getHwCategoryInfoTask.execute();
					break;
				case 600: //获取课程下的作业历史
					GetHwCalendarTask getHwCalendarTask = new GetHwCalendarTask(data.getInt("year"), data.getInt("month"), data.getInt("courseid"));
					getHwCalendarTask.execute();
					break;
				case 700:
					GetFocusListLockStatusTask getFocusListLockStatusTask = new GetFocusListLockStatusTask();
					getFocusListLockStatusTask.execute();
					break;
				case 800:
					GetGoalListLockStatusTask getGoalListLockStatusTask = new GetGoalListLockStatusTask();
					getGoalListLockStatusTask.execute();
					break;
				case 900:
					// obj must be the map placed there by createSubmitAnswerMessage, because it is
					// cast back without a check.
					SubmitAnswerTask submitAnswerTask = new SubmitAnswerTask(data.getInt("homeworkid"), data.getString("date"),
							data.getInt("id"), data.getLong("duration"), (Map<Integer, AnswerModel>) msg.obj,
							data.getInt("courseid"), data.getString("type"), data.getString("backgrouondImage"),
							data.getString("correct"), data.getBoolean("isUseClassName"), data.getBoolean("isExam"));
					submitAnswerTask.execute();
					break;
				case 1000:
					// Serves both order-info and upgrade messages, since both store a UserRegister
					// under data.
					UserRegister registerInfo = (UserRegister) data.getSerializable("data");
					UserGetOrderRegisterInfoTask userGetOrderRegisterInfoTask = new UserGetOrderRegisterInfoTask(registerInfo);
					userGetOrderRegisterInfoTask.execute();
					break;

				case 1100:
					UserRegister user_register = (UserRegister) data.getSerializable("data");
					UserRegisterTask userRegisterTask = new UserRegisterTask(user_register);
					userRegisterTask.execute();
					break;
				case 1200:

					String email = (String) data.getString("email");
					UserForgetPasswordTask userForgetPasswordTask = new UserForgetPasswordTask(email);
					userForgetPasswordTask.execute();
					break;
				case 1300:
					SubmitAnswerByCacheTask submitAnswerByCacheTask = new SubmitAnswerByCacheTask(data.getInt("homeworkid"), data.getString("date"),
							data.getInt("id"), data.getInt("courseid"), data.getBoolean("isUseClassName"));
					submitAnswerByCacheTask.execute();
					break;
				case 1400:
					String id = (String) data.getString("id");
					GetUserProfileTask getUserProfileTask = new GetUserProfileTask(id);
					getUserProfileTask.execute();
					break;
				case 1500:
					UserProfileModel userProfile = (UserProfileModel) data.getSerializable("data");
					UpdateUserProfileTask updateUserProfileTask = new UpdateUserProfileTask(userProfile);
					updateUserProfileTask.execute();
					break;
				case 1600:
					GetExamCategoryListTask getExamCategoryListTask = new GetExamCategoryListTask((String) msg.obj, data.getInt("courseid"));
					getExamCategoryListTask.execute();
					break;
			}
		}
	};


	/**
	 * Messages are handled one at a time, in the order sent, on the handler's thread.
	 */
	public static void sendMessageToService(Message message) {
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	public static void setDataHandler(Handler handler) {
		clientHandler = handler;
	}

	/**
	 * Clears only when the given handler is the registered one, so a screen closing after another
	 * has registered cannot remove the newer client.
	 */
	public static void clearDataHandler(Handler handler) {
		if (handler == clientHandler) {
			clientHandler = null;
		}
	}

	/**
	 * Codes at or below zero are dropped, so 0 sends nothing. A positive code becomes an empty
	 * message with that what.
	 */
	public static void notifyClientMessage(int message) {
		if (message > 0) {
			notifyClientMessage(Message.obtain(null, message));
		}
	}

	/**
	 * With no registered client or a null message, the notification is thrown away, not kept for
	 * later.
	 */
	public static void notifyClientMessage(Message message) {
		if (message == null || clientHandler == null)
			return;
		clientHandler.sendMessage(message);
	}
}
