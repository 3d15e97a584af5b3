/*
 * A stage chooser the user cannot back out of. Each of the four tiles opens that stage's date
 * screen with true as the second argument. This screen stays open until some screen posts a
 * FinishEvent, as the pregnancy date screen does after a successful save. It registers with
 * EventBus in onStart and unregisters in onDestroy.
 */
package com.braretix.headline;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.obdeno.common.util.ActivityStarter;
import com.braretix.headline.model.FinishEvent;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EActivity
public class SelectUserTypeActivity extends BaseActivity{

    @ViewById
    FrameLayout havababy;
    @ViewById
    FrameLayout pregnancyaleady;
    @ViewById
    FrameLayout pregnancy;
    @ViewById
    FrameLayout only_emmenia;


    public static void start(Context context){
        ActivityStarter.start(context, SelectUserTypeActivity_.class,false,null);
    }

    public void initToolbar() {
        setTitleText("选择阶段");
        super.clearNavigationIcon();
    }

    // the user has to pick a stage before leaving
    @Override
    public void onBackPressed() {

    }

    /**
     * For SelectPregnancyAleadyActivity, the true passed here becomes isEditMode, which picks that
     * screen's button label.
     */
    @Click({R.id.only_emmenia, R.id.pregnancyaleady, R.id.pregnancy, R.id.havababy})
    public void onClickView(View view){
        switch (view.getId()){
            case R.id.only_emmenia:
                OnlyEmmeniaDateActivity.start(this, true);
                break;
            case R.id.pregnancyaleady:
                SelectPregnancyAleadyActivity.start(this, true);
                break;
            case R.id.pregnancy:
                PregnancyDateActivity.start(this, true);
                break;
            case R.id.havababy:
                HasBabyDateActivity.start(this, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen returns. The isRegistered check keeps register from being
        // called again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only on destroy, so while stopped in the background the screen still
        // receives FinishEvent and can finish itself.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its name and its parameter type, and any posted FinishEvent
     * closes the screen.
     */
    public void onEvent(FinishEvent e){
        finish();
    }
}
