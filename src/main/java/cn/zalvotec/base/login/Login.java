/*
 * Declares string constants only: a name, a user key, and the keys and action names for adding or
 * deleting login observers.
 */
package cn.zalvotec.base.login;

public interface Login {
    String NAME = "login_name";
    String KEY_USER = "key_user";

    String KEY_OBSERVER_COMPONENT_NAME = "key_observer_component_name";
    String KEY_OBSERVER_ACTION_NAME = "key_observer_action_name";
    String ACTION_ADD_LOGIN_OBSERVER = "action_add_login_observer";
    String ACTION_DEL_LOGIN_OBSERVER = "action_del_login_observer";
}
