/*
 * Registers under its simple class name and answers CC calls by starting one of four activities
 * chosen by the action name. Each call builds an Intent on the caller's context, sets launch flags
 * and starts the activity. It then reports success and returns false. An action name that matches
 * no case starts nothing but still reports success.
 */
package com.dorsanix.client.component;

import android.content.Context;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.dorsanix.client.activity.LoginActivity;
import com.dorsanix.client.activity.RegistActivity;
import com.dorsanix.client.activity.WelcomeActivity;
import com.dorsanix.client.component.activity.MainActivity;

public class AppComponent implements IComponent {

    @Override
    public String getName() {
        // Callers address this component by this returned name, "AppComponent".
        return AppComponent.class.getSimpleName();
    }

    @Override
    public boolean onCall(CC cc){
        String actionName = cc.getActionName();
        Intent intent;
        Context context = cc.getContext();
        switch (actionName) {
            case "showLoginActivity":
                intent = new Intent(context, LoginActivity.class);
                // An absent "flags" parameter counts as 0, which falls back to
                // FLAG_ACTIVITY_NEW_TASK. Positive caller flags replace NEW_TASK rather than
                // adding to it. So a caller passing flags from a non-Activity context has to
                // include NEW_TASK itself, or Android refuses the start.
                int flags = cc.getParamItem("flags")==null?0: (int) cc.getParamItem("flags");
                if (flags > 0) {
                    intent.addFlags(flags);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
            case "showWelcomeActivity":
                intent = new Intent(context, WelcomeActivity.class);
                int startFlags = cc.getParamItem("flags")==null?0: (int) cc.getParamItem("flags");
                if (startFlags > 0) {
                    intent.addFlags(startFlags);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
            case "showMainActivity":
                intent = new Intent(context, MainActivity.class);
                int mainFlags = cc.getParamItem("flags")==null?0: (int) cc.getParamItem("flags");
                if (mainFlags > 0) {
                    intent.addFlags(mainFlags);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
            case "showRegistActivity":
                intent = new Intent(context, RegistActivity.class);
                // This branch ignores any "flags" parameter and always sends the fixed extra with
                // NEW_TASK.
                intent.putExtra("wxband", 4);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
        // Sent for every action, whichever case ran.
        CC.sendCCResult(cc.getCallId(), CCResult.success());
        return false;//同步
    }
}
