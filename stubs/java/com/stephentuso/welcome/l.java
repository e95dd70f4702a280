/*
 * Stand-in for the welcome-slides library that no registry serves: a small working replacement
 * written from the app's calls. The activity shows the pages that k() configures one at a time
 * (image, title and text on the page colour) with a next/done control; done calls l() and finishes.
 */
package com.stephentuso.welcome;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class l extends Activity {

    private n configuration;
    private int page;
    private LinearLayout root;
    private ImageView imageView;
    private TextView titleView, textView, pageNumberView;
    private Button nextButton;

    protected abstract n k();

    /** Called when the user finishes the slides with done or skip. */
    protected void l() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = k();
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        imageView = new ImageView(this);
        titleView = text(24);
        textView = text(16);
        pageNumberView = text(14);
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page < configuration.pages.size() - 1) {
                    showPage(page + 1);
                } else {
                    done();
                }
            }
        });
        root.addView(imageView);
        root.addView(titleView);
        root.addView(textView);
        root.addView(pageNumberView);
        root.addView(nextButton);
        if (configuration.canSkip) {
            Button skipButton = new Button(this);
            skipButton.setText("Skip");
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    done();
                }
            });
            root.addView(skipButton);
        }
        setContentView(root);
        showPage(savedInstanceState == null ? 0 : savedInstanceState.getInt("page", 0));
    }

    private TextView text(int sizeSp) {
        TextView view = new TextView(this);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private void showPage(int index) {
        page = index;
        k current = configuration.pages.get(index);
        int colorRes = current.colorRes != 0 ? current.colorRes : configuration.colorRes;
        if (colorRes != 0) {
            root.setBackgroundColor(getResources().getColor(colorRes));
        }
        imageView.setImageResource(current.drawable);
        titleView.setText(current.title());
        titleView.setVisibility(current.title() == null ? View.GONE : View.VISIBLE);
        textView.setText(current.text);
        pageNumberView.setText((index + 1) + " / " + configuration.pages.size());
        pageNumberView.setVisibility(configuration.showPageNumber ? View.VISIBLE : View.GONE);
        nextButton.setText(index < configuration.pages.size() - 1 ? "Next" : "Done");
        if (configuration.animatePages) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            root.startAnimation(fade);
        }
    }

    private void done() {
        l();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
    }

    @Override
    public void onBackPressed() {
        if (page > 0 && configuration.backGoesToPreviousPage) {
            showPage(page - 1);
        } else if (page == 0 && configuration.backToFirstPageFinishes) {
            super.onBackPressed();
        }
    }
}
