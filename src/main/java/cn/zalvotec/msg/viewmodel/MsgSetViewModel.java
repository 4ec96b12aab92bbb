/*
 * Gives the message-settings screen the repository's LiveData streams for the settings list,
 * do-not-disturb, alert style and loading state. Every getter simply forwards to the one
 * MsgRepository, so any state lives in the repository. The nested Factory lets a ViewModelProvider
 * build the model with that repository passed to its constructor.
 */
package cn.zalvotec.msg.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import cn.zalvotec.msg.data.MsgRepository;
import cn.zalvotec.msg.data.remote.model.MsgSetModel;
import cn.zalvotec.msg.data.remote.model.SettingModel;

import java.util.List;

public class MsgSetViewModel extends ViewModel {

    private MsgRepository mMsgRepository;

    public MsgSetViewModel(MsgRepository msgRepository){
        this.mMsgRepository = msgRepository;
    }

    public LiveData<List<MsgSetModel>> getMsgSetList(){
        return mMsgRepository.getMsgSetList();
    }

    public LiveData<SettingModel> getMsgSetList2(){
        return mMsgRepository.getMsgSetList2();
    }

    public LiveData<SettingModel> getDontDisturb(){
        return mMsgRepository.getDontDisturb();
    }

    public LiveData<Boolean> isLoading(){
        return mMsgRepository.isLoading();
    }

    public LiveData<SettingModel> getWarnStyle(){
        return mMsgRepository.getWarnStyle();
    }

    public static class Factory implements ViewModelProvider.Factory {
        private MsgRepository mRepository;
        public Factory(MsgRepository msgRepository){
            this.mRepository = msgRepository;
        }
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds MsgSetViewModel, so this factory must only be
            // asked for that class; any other request fails with a cast error at the caller.
            return (T)new MsgSetViewModel(mRepository);
        }

    }


}
