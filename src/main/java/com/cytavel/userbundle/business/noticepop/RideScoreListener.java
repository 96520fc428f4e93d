package com.cytavel.userbundle.business.noticepop;

/** What the user chose in the ride score prompt (RideScoreHelper). */
public interface RideScoreListener {

    void onPraise();

    void onComplain();

    void onClose();
}
