package com.fenteza.wash.model.resp;

import com.fenteza.wash.model.User;

/**
 * The login answer, whose data field carries the logged-in user.
 */
public class LoginResp extends BaseResp {

    User data;

    public User getData() {
        return data;
    }
}
