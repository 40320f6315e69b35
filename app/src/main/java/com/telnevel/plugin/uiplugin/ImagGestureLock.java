/*
 * Wraps a GestureLockLayout as a UI plugin tagged "gesturelock", and the host gets its view
 * through getPluginView. init casts the node, builds and configures the layout, then registers the
 * lock listener. When a pattern is finished, its dot indices are joined into a string and the
 * layout is cleared after a short delay. That string is then passed to the script callback
 * onMoveFinish, which scripts read and assign through the jsGet/jsSet accessors.
 */
package com.telnevel.plugin.uiplugin;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.telnevel.plugin.JSFunction;
import com.telnevel.plugin.Plugin;
import com.telnevel.plugin.UINode;
import com.telnevel.plugin.UIPlugin;
import com.telnevel.plugin.uiplugin.gesturelockview.GestureLockLayout;

import java.util.List;

public class ImagGestureLock  extends UIPlugin{
    private ImagGestureLockNode mImagGestureLockNode;
    private GestureLockLayout mGestureLockLayout;
    private JSFunction onMoveFinish;

    @Override
    public void init(UINode uinode) {
        // The node passed in must be an ImagGestureLockNode, since any other UINode makes this
        // cast throw ClassCastException.
        mImagGestureLockNode=(ImagGestureLockNode)uinode;
        mGestureLockLayout=new GestureLockLayout(  super.getActivity());
        initViews();
        initEvents();
    }

    @Override
    public Plugin getPlugin() {
        return this;
    }

    @Override
    public View getPluginView() {
        return mGestureLockLayout;
    }

    @Override
    public String getTagName() {
        return "gesturelock";
    }

    private void initEvents(){
        mGestureLockLayout.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {
            @Override
            public void onFirstPasswordFinished(List<Integer> answerList) {
                // Join the connected dot indices into a comma-separated string
                StringBuilder sb=new StringBuilder();
                for (int i:answerList){
                    sb.append(i+",");
                }
                // Drops the trailing comma, so [0,4,8] becomes "0,4,8," and then "0,4,8"; an empty
                // list would make the end index -1 and throw.
                String password=sb.substring(0,sb.length()-1);
                resetGesture();
                // With no callback assigned, the pattern is dropped and only the delayed reset
                // runs.
                if(onMoveFinish!=null){
                    onMoveFinish.call(ImagGestureLock.this,password);
                }
            }

            @Override
            public void onConnectCountUnmatched(int saveConnectCount, int nowConnectCount) {

            }

            @Override
            public void onSetPasswordFinished(boolean isMatch, List<Integer> answerList) {
                Toast.makeText(ImagGestureLock.super.getActivity(),"密码验证结果为false输入的密码为"+answerList.toString(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews(){
        mGestureLockLayout=new GestureLockLayout(super.getActivity());
        mGestureLockLayout.setDotCount(3);
        mGestureLockLayout.setMinCount(3);
        mGestureLockLayout.setMode(0);
    }

    private Handler mHandler=new Handler();
    private void resetGesture(){
        // The 200 ms delay keeps the drawn pattern visible briefly before setAnswer and
        // resetGesture clear it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureLockLayout.setAnswer();
                mGestureLockLayout.resetGesture();
            }
        },200);
    }

    public JSFunction jsGet_onMoveFinish() {
        return onMoveFinish;
    }

    public void jsSet_onMoveFinish(JSFunction onMoveFinish) {
        this.onMoveFinish = onMoveFinish;
    }
}
