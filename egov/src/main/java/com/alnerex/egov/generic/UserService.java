package com.alnerex.egov.generic;

/**
 * 用户服务
 *
 */
public interface UserService {

    /**
     * 读取用户
     * @param fullUserName
     * @return
     */
    public User loadUser(String fullUserName);
}
