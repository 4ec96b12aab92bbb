/*
 * Exposes device-number, guardian-number and family-member operations to the UI as LiveData. Every
 * call is passed straight to the repository given at construction. The ViewModel keeps no state
 * besides that repository, so each method returns whatever LiveData the repository creates.
 * Factory lets a ViewModelProvider build it with that repository, since the default provider can
 * only call a no-argument constructor.
 */
package com.zalvotec.individualandstudent.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import com.zalvotec.individualandstudent.data.IndividualAndStudentRepository;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.data.remote.model.FamilyResultModel;

import java.util.ArrayList;

public class IndividualAndStudentInfoViewModel extends ViewModel {

    /**
     * The only dependency. Every method below forwards its arguments to it unchanged and in the
     * same order.
     */
    private IndividualAndStudentRepository repository;

    public IndividualAndStudentInfoViewModel(IndividualAndStudentRepository repository) {
        this.repository = repository;
    }

    /**
     * 获取设备管理员
     * @param terId
     * @return
     */
    public LiveData<String> getDeviceHead(long terId){
        return repository.getDeviceHead(terId);
    }

    /**
     * 监护号码 编辑监护人号码
     * @param strJson
     * @return
     */
    public LiveData<FamilyResultModel> editIASEditPhoneNumInfo(String strJson){
        return repository.editIASEditPhoneNumInfo(strJson);
    }

    /**
     * 家庭成员 验证手机号码是否可用
     * @param phoneNum
     * @return
     */
    public LiveData<FamilyResultModel> getMemberPhoneNumIsValid(String phoneNum){
        return repository.getMemberPhoneNumIsValid(phoneNum);
    }

    /**
     * 监护号码 设置监护号码
     * @param terId 设备Id
     * @param account 管理员帐号
     * @param passWord 密码
     * @param guardianNum 需要设置的监护人号码
     * @return
     */
    public LiveData<FamilyResultModel> setGuardianPhoneNum(long terId,String account,String passWord,String guardianNum){
        return repository.setGuardianPhoneNum(terId,account,passWord,guardianNum);
    }

    /**
     * 家庭成员 编辑成员号码
     * @param terId 设备Id
     * @param account 管理员帐号
     * @param passWord 密码
     * @return
     */
    public LiveData<FamilyResultModel> editIASEDitMemberPhoneNum(long terId, String account, String passWord, ArrayList<FamilyModel> mFamilyList){
        // The family list is handed over as given, without any copy or check here.
        return repository.editIASEDitMemberPhoneNum(terId,account,passWord,mFamilyList);
    }

    /**
     * 监护号码 发起监听
     * @param terId 设备Id
     * @param guaphone 号码
     * @param userAccount 管理员帐号
     * @param loginToken 密码
     * @return
     */
    public LiveData<FamilyResultModel> sendMonitorOrder(long terId,String guaphone,String userAccount,String loginToken){
        return repository.sendMonitorOrder(terId,guaphone,userAccount,loginToken);
    }

    /**
     * 个人信息 获取设备号码
     * @param terId
     * @return
     */
    public LiveData<String> getDevicePhoneNum(long terId){
        return repository.getDevicePhoneNum(terId);
    }

    /**
     * 家庭成员 获取设备家庭成员列表
     * @param terId
     * @return
     */
    public LiveData<ArrayList<FamilyModel>> getFamilyMemberList(long terId){
        return repository.getFamilyMemberList(terId);
    }

    /**
     * 家庭成员 删除家庭成员
     * @param terId
     * @param userId 用户身份id
     * @param account 管理员帐号
     * @param passWord
     * @return
     */
    public LiveData<FamilyResultModel> deleteFamilyMember(long terId,int userId,String account,String passWord){
        return repository.deleteFamilyMember(terId,userId,account,passWord);
    }


    /**
     *   ViewModel构造函数的工厂类
     */
    public static class Factory implements ViewModelProvider.Factory {

        /**
         * Every ViewModel this factory creates shares this repository.
         */
        private IndividualAndStudentRepository repository;

        public Factory(IndividualAndStudentRepository repository) {
            this.repository = repository;
        }

        @Override
        public @NonNull
        <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

            // modelClass is ignored and the result is cast unchecked, so the factory must only be
            // asked for IndividualAndStudentInfoViewModel. Any other class fails with a
            // ClassCastException where the caller uses the result.
            return (T) new IndividualAndStudentInfoViewModel(repository);
        }
    }

}
