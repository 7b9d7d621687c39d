/*
 * Runnable that performs one hardware volume step while holding the controller's lock. It cancels
 * hardware volume instead when the listener is busy or the active zone is off or muted.
 */
package com.obmelio.jp.newremote;

class VolumeStepTask
    implements Runnable
{
    final HwVolumeController controller;
    final HwVolumeController.VolumeStepper listener;

    VolumeStepTask(HwVolumeController controller, HwVolumeController.VolumeStepper listener){
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run(){
        synchronized(controller.lock){
            boolean isIdle = listener.isBusy();
            isIdle = isIdle || (!controller.activeZone.isPowerOn()) || controller.activeZone.isMuted();
            if(isIdle){
                controller.cancelHwVolume(true);
                return;
            }
            // do volume step
            HwVolumeController.state = controller.stepVolume(listener);
        }
    }
}
