/*
 * Decides when to ask the user for an app rating and runs the request, keeping its state in the
 * "apprater" preferences. shouldRequestRating and countConsultation update their counters and call
 * requestReview. requestReview first tries the in-app review flow and falls back to a custom
 * three-button dialog when getting review info or launching the flow fails. The "dontshowagain"
 * flag is set after a review flow, a rate click or a refusal, and it makes both entry points
 * return early. "Later" and cancelling instead reset the launch counters, so the schedule starts
 * over.
 */
package app.util;

import com.google.android.gms.tasks.Task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cyrono.consultaplacas.R;

import network.NetworkChecker;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public abstract class RatingDialogs
{
    /**
     * Runs when the review flow completes, whether it succeeded or failed, so later calls to
     * shouldRequestRating and countConsultation return early.
     */
    private static void markDontShowAgain(final SharedPreferences.Editor editor, final Task task)
    {
        editor.putBoolean("dontshowagain", true);
        editor.apply();
    }
    
    private static void showRatingOnError(final Activity activity, final SharedPreferences.Editor editor, final Exception ex)
    {
        showRatingDialog(activity, editor);
    }
    
    /**
     * A successful task carries the ReviewInfo needed to launch the flow; if getting it failed,
     * the custom dialog is shown instead.
     */
    private static void onReviewInfoReady(final ReviewManager reviewManager, final Activity activity, final SharedPreferences.Editor editor, final Task task)
    {
        if(task.isSuccessful())
        {
            final Task reviewFlow = reviewManager.launchReviewFlow(activity, (ReviewInfo)task.getResult());
            reviewFlow.addOnCompleteListener(flowTask -> markDontShowAgain(editor, flowTask));
            // When the flow fails, both listeners fire: the opt-out flag is set and the fallback
            // dialog still appears.
            reviewFlow.addOnFailureListener(activity, ex -> showRatingOnError(activity, editor, ex));
        }
        else
        {
            showRatingDialog(activity, editor);
        }
    }
    
    private static void onRateClicked(final Activity activity, final SharedPreferences.Editor editor, final Dialog dialog, final View view)
    {
        // Passes a market URL and a web URL, each ending in the package name; which one opens is
        // left to NetworkChecker.openUrl.
        NetworkChecker.openUrl(activity, activity.getString(R.string.url_market) + activity.getPackageName(), activity.getString(R.string.url_googleplay) + activity.getPackageName());
        editor.putBoolean("dontshowagain", true);
        editor.commit();
        dialog.dismiss();
    }
    
    private static void onLaterClicked(final SharedPreferences.Editor editor, final Dialog dialog, final View view)
    {
        // Zeroing both counters makes the next shouldRequestRating treat that call as a first
        // launch and record the current time again.
        editor.putLong("launch_count", 0L);
        editor.putLong("date_firstlaunch", 0L);
        editor.commit();
        dialog.dismiss();
    }
    
    private static void onNoThanksClicked(final SharedPreferences.Editor editor, final Dialog dialog, final View view)
    {
        if(editor != null)
        {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        dialog.dismiss();
    }
    
    /**
     * Cancelling the dialog is treated like "later": it resets the launch counters instead of
     * opting out.
     */
    private static void onCancelled(final SharedPreferences.Editor editor, final DialogInterface dialogInterface)
    {
        editor.putLong("launch_count", 0L);
        editor.putLong("date_firstlaunch", 0L);
        editor.commit();
        dialogInterface.dismiss();
    }
    
    public static void requestReview(final Activity activity, final SharedPreferences.Editor editor)
    {
        // The review request is asynchronous, so this returns before any flow or dialog appears,
        // and the editor is written later by the callbacks.
        final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfoReady(reviewManager, activity, editor, task));
    }
    
    public static void showRatingDialog(final Activity activity, final SharedPreferences.Editor editor)
    {
        final Dialog alertDialog = DialogHelper.createAlertDialog(activity, "Avalie o aplicativo", "Se você está gostando de usar o aplicativo " + activity.getString(R.string.app_name) + ", por favor tire um tempo para avalia-lo. Sua opinião é muito importante para nós. Obrigado pelo suporte.", 1);
        alertDialog.setTitle("Rate " + activity.getString(R.string.app_name));
        final Button btnSim = alertDialog.findViewById(R.id.dialog_alerta_btn_sim);
        btnSim.setText(R.string.avaliar_agora);
        final Button btnTalvez = alertDialog.findViewById(R.id.dialog_alerta_btn_talvez);
        btnTalvez.setText(R.string.talvez_depois);
        btnTalvez.setVisibility(View.VISIBLE);
        final Button btnNao = alertDialog.findViewById(R.id.dialog_alerta_btn_nao);
        btnNao.setText(R.string.nao_obrigado);
        btnSim.setOnClickListener(view -> onRateClicked(activity, editor, alertDialog, view));
        btnTalvez.setOnClickListener(view -> onLaterClicked(editor, alertDialog, view));
        btnNao.setOnClickListener(view -> onNoThanksClicked(editor, alertDialog, view));
        alertDialog.setOnCancelListener(dialogInterface -> onCancelled(editor, dialogInterface));
        final WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        // Copying the current window attributes first keeps the other layout settings while only
        // the width and height change, stretching the dialog across the screen.
        attributes.copyFrom(alertDialog.getWindow().getAttributes());
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(attributes);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }
    
    // Every fourth consultation asks for a review and restarts the count
    public static void countConsultation(final Activity activity) {
        try {
            final SharedPreferences sharedPreferences = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            if(sharedPreferences.getBoolean("dontshowagain", false))
            {
                return;
            }
            // The same editor is handed to the review callbacks, which apply it again later when
            // they set the opt-out flag.
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            // The stored count is compared after adding one. With 3 stored, 3 + 1 == 4, so 0 is
            // written and a review is requested; with 1 stored, 2 is written.
            if(sharedPreferences.getInt("numero_consultas", 0) + 1 == 4)
            {
                editor.putInt("numero_consultas", 0).apply();
                requestReview(activity, editor);
            }
            else {
                editor.putInt("numero_consultas", 1 + sharedPreferences.getInt("numero_consultas", 0)).apply();
            }
        }
        catch (Exception ex) {
            // Preference or review errors are logged and swallowed, so the caller's consultation
            // carries on.
            ex.printStackTrace();
        }
    }
    
    public static boolean shouldRequestRating(final Activity activity)
    {
        try
        {
            final SharedPreferences sharedPreferences = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            if(sharedPreferences.getBoolean("dontshowagain", false))
            {
                return false;
            }
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            final long launchCount = 1L + sharedPreferences.getLong("launch_count", 0L);
            editor.putLong("launch_count", launchCount);
            long firstLaunchDate;
            // A stored zero means no first-launch time yet (fresh state, or after "later" or
            // cancel), so the current time is recorded.
            if((firstLaunchDate = sharedPreferences.getLong("date_firstlaunch", 0L)) == 0L)
            {
                firstLaunchDate = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", firstLaunchDate);
            }
            boolean shouldRequest = false;
            checkThresholds:
            {
                // A review is requested when the launch count is at least 1 and the current time
                // is at or after the stored first-launch time. Otherwise the flag is forced back
                // to false.
                if(launchCount >= 1L)
                {
                    shouldRequest = (System.currentTimeMillis() >= firstLaunchDate + 0L);
                    if(shouldRequest)
                    {
                        break checkThresholds;
                    }
                }
                shouldRequest = false;
            }
            if(shouldRequest)
            {
                requestReview(activity, editor);
            }
            // Persists the incremented count and any new first-launch time; the review callbacks
            // run later and apply their own changes on the same editor.
            editor.apply();
            return shouldRequest;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
    
}
