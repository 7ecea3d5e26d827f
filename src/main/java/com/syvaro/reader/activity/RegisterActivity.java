/*
 * Collects a blog address and type, checks that the address is not empty, then hides the form
 * behind a progress view while UserLoginTask sends a User to DataService.blogadd on a background
 * thread. When the reply arrives, the form comes back and the JSON "result" flag picks the dialog
 * text. Only on success does the dialog's OK button record blog status "1" in BaseApp and close
 * the screen. A failed or unreadable reply leaves the form open so the user can submit again.
 */
package com.syvaro.reader.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.base.utils.LogUtils;
import com.syvaro.reader.R;
import com.syvaro.reader.app.BaseApp;
import com.syvaro.reader.base.BaseActivity;
import com.syvaro.reader.entity.User;
import com.syvaro.reader.webservice.DataService;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	// 界面相关变量
	private TextView tvTitle;
	/**
	 * Checked by attemptLogin so that a submission is skipped while this field holds a task.
	 */
	private UserLoginTask mAuthTask = null;

	private Spinner sp_sex;
	private EditText et_phone;
	private EditText et_real_name;
	private Spinner sp_blog_type;
	private EditText et_blog_url;
	private EditText et_head_img;
	private Spinner sp_blog_located;
	private LinearLayout ll_blog_type;
	private Button btn_back;

	private View mProgressView;
	private View mLoginFormView;

	/**
	 * 注册页面
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.blogadd));

		Button mEmailSignInButton = (Button) findViewById(R.id.email_sign_in_button);
		mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});

		mLoginFormView = findViewById(R.id.login_form);
		mProgressView = findViewById(R.id.login_progress);

		sp_blog_type = (Spinner) findViewById(R.id.sp_blog_type);

		et_blog_url = (EditText) findViewById(R.id.et_blog_url);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void attemptLogin() {
		if (mAuthTask != null) {
			return;
		}

		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(et_blog_url.getText().toString())) {
			// getString with an int resource id resolves to the Context method, not to the private
			// JSON helper below, which takes two arguments.
			et_blog_url.setError(getString(R.string.error_field_required));
			focusView = et_blog_url;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't submit and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to
			// submit the blog.
			showProgress(true);

			// Only the device id from BaseApp.getOpenId, the spinner choice and the address come
			// from outside; the located value is fixed at "1" and the phone is sent empty.
			User user = new User();
			user.setImei(BaseApp.getOpenId());
			user.setBlog_located("1");
			user.setPhone("");
			// The blog type is the spinner's zero-based position as text, so the third entry sends
			// "2"; with nothing selected the position is -1 and "-1" is sent.
			user.setBlog_type("" + sp_blog_type.getSelectedItemPosition());
			user.setBlog_url(et_blog_url.getText().toString());
			
			new UserLoginTask().execute(user);
		}
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {

		// From API 13 the form and progress views cross-fade over the platform's short animation
		// time. Visibility is set at once and again when each fade ends, so the views finish in
		// the requested state; older versions just swap visibility.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});

			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});
		} else {
			mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * doInBackground passes the single User given to execute to blogadd and returns its raw reply,
	 * which onPostExecute reads on the main thread.
	 */
	public class UserLoginTask extends AsyncTask<User, Void, String> {

		private DataService service = DataService.getInstance();

		UserLoginTask() {
		}

		@Override
		protected String doInBackground(User... blog) {
			return service.blogadd(blog[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			LogUtils.e("register:" + result);
			// The form is restored before any dialog or toast, whatever the outcome.
			showProgress(false);
			// The default text is the success message; it is swapped for the failure text when
			// "result" is false.
			String message = "提交成功,审核通过后,您的头像将出现在来源列表中";
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing or non-boolean "result" key, or a null or malformed reply, throws here
				// and ends in the failure toast below.
				final boolean state=jsonObject.getBoolean("result");
				if (!state) {
					message = "提交失败,请稍后再试";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
				builder.setMessage(message);
				builder.setTitle(getResources().getString(R.string.prompt));
				// The OK listener reads the final state flag: on success it stores blog status "1"
				// and finishes the activity, on failure it only dismisses the dialog.
				builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (state) {
							BaseApp.setBlogStatus("1");
							RegisterActivity.this.finish();
						}
					}
				});
				builder.create().show();
			} catch (Exception e) {
				Toast.makeText(RegisterActivity.this, "提交失败,请稍后再试", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
	
	/**
	 * Returns the named value as a string, or an empty string when the key is missing or the
	 * lookup fails.
	 */
	private String getString(JSONObject jsonObject, String name) {
		String string ="";
		try {
			string = jsonObject.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}
}
