/*
 * Shows toasts, a single shared loading dialog and confirm/cancel modals on the main activity,
 * posting all view work to that activity's UI thread. Each public method does nothing when there
 * is no main activity. loadingDialog is the one piece of shared state: showLoading builds it only
 * while it is null, and hideLoading clears it so that the next showLoading builds a fresh dialog.
 */
package com.velvabex.gametools.uitls;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvabex.gametools.GTCore;
import com.velvabex.gametools.ResourceIds;

public class UIUtils {
    /**
     * Written both on the UI thread, when a dialog is built, and on the calling thread by
     * hideLoading.
     */
    private static Dialog loadingDialog;

    /**
     * The null check is repeated on the UI thread, so two showLoading calls posted before either
     * runs still build one dialog, and the second title is ignored.
     */
    private static void showLoadingDialog(Activity activity, String title) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(activity, ResourceIds.style.custom_dialog);
            loadingDialog.setContentView(ResourceIds.layout.dialog_loading);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            TextView titleView = loadingDialog.findViewById(ResourceIds.id.title);
            // The title is set only when the dialog is built; showLoading with a new title while
            // one is shown keeps the old text.
            titleView.setText(title);
            loadingDialog.show();
        }
    }

    public interface ShowModalCallback {
        void onResult(boolean confirm);
    }

    /**
     * Dismisses before calling back, so the callback can open another dialog without this one on
     * top.
     */
    private static void onModalConfirm(Dialog dialog, ShowModalCallback showModalCallback, View v) {
        dialog.dismiss();
        showModalCallback.onResult(true);
    }

    private static void onModalCancel(Dialog dialog, ShowModalCallback showModalCallback, View v) {
        dialog.dismiss();
        showModalCallback.onResult(false);
    }

    /**
     * Back and outside taps are disabled, so the callback is reached only through the two buttons.
     */
    private static void createModal(Activity activity, String disAgreeText, String agreeText, String title, String content, ShowModalCallback showModalCallback) {
        Dialog dialog = new Dialog(activity, ResourceIds.style.custom_dialog);
        dialog.setContentView(ResourceIds.layout.dialog_show_modal);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView disagreeView = dialog.findViewById(ResourceIds.id.disagree);
        TextView agreeView = dialog.findViewById(ResourceIds.id.agree);

        // Null or empty disagree text hides that button, leaving a single confirm choice.
        if (disAgreeText != null && disAgreeText.length() > 0) {
            disagreeView.setText(disAgreeText);
        } else {
            disagreeView.setVisibility(View.GONE);
        }

        // Null or empty agree text keeps the label the layout gives the button.
        if (agreeText != null && agreeText.length() > 0) {
            agreeView.setText(agreeText);
        }

        TextView titleView = dialog.findViewById(ResourceIds.id.title);
        titleView.setText(title);

        TextView contentView = dialog.findViewById(ResourceIds.id.content);
        contentView.setText(content);


        agreeView.setOnClickListener((v) -> {
            onModalConfirm(dialog, showModalCallback, v);
        });
        disagreeView.setOnClickListener((v) -> {
            onModalCancel(dialog, showModalCallback, v);
        });

    }

    /**
     * Centred on screen rather than at the default toast position.
     */
    private static void makeToast(Activity activity, String title, int duration) {
        Toast toast = Toast.makeText(activity, title, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Uses Toast.LENGTH_SHORT.
     */
    public static void showToast(String title) {
        showToast(title, Toast.LENGTH_SHORT);
    }

    public static void showToast(String title, int duration) {
        final Activity activity = GTCore.getInstance().getMainActivityManager().getMainActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                UIUtils.makeToast(activity, title, duration);
            });
        }
    }

    /**
     * loadingDialog is cleared at once, before the posted dismiss runs. A showLoading call right
     * afterwards therefore builds a new dialog instead of seeing the old one. With no dialog yet,
     * the posted work dismisses the one that a showLoading posted before it builds, if any.
     */
    public static void hideLoading() {
        final Dialog dialog = loadingDialog;
        final Activity activity = GTCore.getInstance().getMainActivityManager().getMainActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // The captured dialog is dismissed even if a newer one has been built since; the
                // newer one stays open.
                if (dialog != null) {
                    dialog.dismiss();
                } else if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            });
        }
        loadingDialog = null;
    }

    public static void showLoading(String title) {
        // Checked on the calling thread, so a call made while a build is still posted can post a
        // second build; the UI-thread check in showLoadingDialog keeps that to one dialog.
        if (loadingDialog == null) {
            final Activity activity = GTCore.getInstance().getMainActivityManager().getMainActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    UIUtils.showLoadingDialog(activity, title);
                });
            }
        }
    }

    /**
     * Unlike the loading dialog, each call builds a new modal, so several can stack.
     */
    public static void showModal(String title, String content, String disAgreeText, String agreeText, ShowModalCallback showModalCallback) {
        final Activity activity = GTCore.getInstance().getMainActivityManager().getMainActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                UIUtils.createModal(activity, disAgreeText, agreeText, title, content, showModalCallback);
            });
        }
    }
}
