/*
 * A plain Dialog with a vertical layout of icon, title and message. Each addButton call appends a
 * Button whose click only runs its callback, without dismissing the dialog.
 */
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the PrettyDialog library (not served here): a plain Dialog showing an icon, a
 * title, a message and one button per addButton, each running its callback.
 */
public class PrettyDialog extends Dialog {
    LinearLayout layout;
    ImageView imageViewIcon;
    TextView textViewTitle, textViewMessage;

    public PrettyDialog(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        imageViewIcon = new ImageView(context);
        textViewTitle = new TextView(context);
        textViewTitle.setTextSize(20);
        textViewMessage = new TextView(context);
        layout.addView(imageViewIcon);
        layout.addView(textViewTitle);
        layout.addView(textViewMessage);
        setContentView(layout);
    }

    public PrettyDialog setTitle(String title) {
        textViewTitle.setText(title);
        return this;
    }

    public PrettyDialog setMessage(String message) {
        textViewMessage.setText(message);
        return this;
    }

    public PrettyDialog setIcon(int icon) {
        imageViewIcon.setImageResource(icon);
        return this;
    }

    public PrettyDialog addButton(String text, int textColor, int backgroundColor, final PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(getContext().getResources().getColor(textColor));
        button.setBackgroundColor(getContext().getResources().getColor(backgroundColor));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick();
            }
        });
        layout.addView(button);
        return this;
    }
}
