/*
 * Runs a task once, then replays a stored resume action instead of running it again. The first
 * start sets CALCULATE and calls run. Only resume sets FINISH, after which every start replays the
 * resume task. reset returns the status to unset, so the next start runs the task afresh.
 */
package com.dorsario.component.ptr;

public abstract class ResumableTask implements Runnable{

    private static final byte CALCULATE = 0x01;
    private static final byte FINISH = 0x02;
    //    可恢复
    private Runnable resumeTask;

    private byte mStatus = 0x00;

    public void setResumeTask(Runnable resumeTask){
        this.resumeTask = resumeTask;
    }

    public void start( Runnable resumeTask){
        // A null argument keeps the resume task set earlier.
        if(resumeTask!=null){
            this.resumeTask = resumeTask;
        }
        switch (mStatus){
            // While calculating, further starts do nothing until resume is called.
            case CALCULATE:
                break;
            case FINISH:
                resume();
                break;
            default:
                mStatus = CALCULATE;
                run();
        }
    }

    public void reset(){
        mStatus = 0x00;
    }

//    恢复执行
    public void resume(){
        if(resumeTask!=null){
            resumeTask.run();
        }
        mStatus = FINISH;
    }

    public void startDefault(){
        this.start(null);
    }

}
