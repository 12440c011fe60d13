package review;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RatingBar;

/**
 * Stand-in for Google Play's in-app review: a plain dialog with stars; done runs once it is closed,
 * whatever the player chose (the real flow does not tell either).
 */
public class ReviewDialog {
    public static void show(Activity activity, Runnable done) {
        new AlertDialog.Builder(activity).setTitle("Enjoying the game?").setView(new RatingBar(activity))
                .setPositiveButton("Submit", null).setNegativeButton("Not now", null)
                .setOnDismissListener(dialog -> done.run()).show();
    }
}
