package com.lorbevik.applock.Iterface;

/** Callbacks of the password pad (app.core.LockerDialog). */
public interface ILockerInterface {
    void onPwdCorrect();

    void onPwdError();

    void onErrorTooMore();

    void onJumpToMain();

    void onTakePhoto();

    void onSavePhoto();

    void onDestroyView();
}
