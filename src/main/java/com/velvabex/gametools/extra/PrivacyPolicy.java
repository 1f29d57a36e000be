/*
 * Shows a consent dialog with tappable links to the user agreement and the privacy policy, and
 * reports the user's choice through Callback. A stored PRIVACY_POLICY flag decides the path: once
 * the user has agreed, later show calls skip the dialog and report true at once. Refusing stores
 * nothing, so the dialog comes back on the next call. The chained setters can change the URLs
 * before show, because the link spans read the fields only when tapped.
 */
package com.velvabex.gametools.extra;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velvabex.gametools.ResourceIds;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.storage.StorageKey;
import com.velvabex.gametools.uitls.Utils;

public class PrivacyPolicy {
    public interface Callback {
        void onResult(boolean agreed);
    }

    String userAgreementUrl = "https://files.example/EXTRAFILE/yhxy.html";
    String privacyPolicyUrl = "https://files.example/EXTRAFILE/privacy.html";

    /**
     * Returns this so both setters can be chained ahead of show.
     */
    public PrivacyPolicy setPrivacyPolicyUrl(String url) {
        this.privacyPolicyUrl = url;
        return this;
    }

    public PrivacyPolicy setUserAgreementUrl(String url) {
        this.userAgreementUrl = url;
        return this;
    }

	private static void onAgreeClicked(Dialog dialog,Callback callback, View view) {
		dialog.dismiss();
		// The flag is written before the callback runs, so a show call made inside the callback
		// already sees the agreement.
		GTStorage.setStorage(StorageKey.PRIVACY_POLICY, true);
		callback.onResult(true);
	}

	private static void onDisagreeClicked(Dialog dialog,Callback callback, View view) {
		dialog.dismiss();
		callback.onResult(false);
	}

	private void checkAndShowDialog(Callback callback, Activity activity) {
		if (GTStorage.getStorage(StorageKey.PRIVACY_POLICY, false)) {
			callback.onResult(true);
		} else {
			Dialog dialog = new Dialog(activity, ResourceIds.style.custom_dialog);
			dialog.setContentView(ResourceIds.layout.dialog_privacy);
			// The dialog is neither cancelable nor closed by outside touches, so only the agree or
			// disagree button ends it, and each of them produces the callback.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			TextView negative = dialog.findViewById(ResourceIds.id.disagree);
			TextView positive = dialog.findViewById(ResourceIds.id.agree);
			String contentString = "    我们非常重视您的个人信息和隐私保护为了更好地保护您的个人权益，在您使用我们的产品前，请务必审慎阅读《用户协议》、《隐私政策》内的所有条款，如您对以上协议有任何疑问，可与我们客户服务部门联系，我们会给予您必要的帮助。";
			SpannableString spannableString = new SpannableString(contentString);
			// The span offsets are fixed character positions in contentString. The range 53 to 59
			// (end exclusive) covers the first bracketed title with its brackets, and 60 to 66
			// covers the second, so editing the text before them moves the links off target.
			spannableString.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					Utils.openBrowser(activity, userAgreementUrl);
				}

			}, 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new BackgroundColorSpan(Color.WHITE), 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF1CC5F")), 53, 59,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannableString.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					Utils.openBrowser(activity, privacyPolicyUrl);
				}

			}, 60, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new BackgroundColorSpan(Color.WHITE), 60, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF1CC5F")), 60, 66,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0,
					spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView contentTextView = dialog.findViewById(ResourceIds.id.content);
			contentTextView.setText(spannableString);
			// LinkMovementMethod routes taps to the ClickableSpans; without it the titles are
			// coloured but not clickable.
			contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
			// With a transparent highlight, a tapped link shows no pressed background.
			contentTextView.setHighlightColor(Color.TRANSPARENT);
			positive.setOnClickListener(v -> onAgreeClicked(dialog, callback, v));
			negative.setOnClickListener(v -> onDisagreeClicked(dialog, callback, v));
		}
	}

	public void show(Activity activity, Callback callback) {
		// Posting to the UI thread lets show be called from any thread. Both the stored-flag
		// result and the button results reach the callback on that thread.
		activity.runOnUiThread(() -> checkAndShowDialog(callback, activity));
	}
}
