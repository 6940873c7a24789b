/*
 * Opens InfoTabActivity for the clicked avatar's person, passing the user id as a string under
 * "id" and the role under "role".
 */
package com.kf5.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.kf5.entity.Person;
import com.norrelin.ui.InfoTabActivity;

/**
 * 头像点击事件
 */
public class HeadImageListener extends BaseClickListener{
    private Person person;
    public HeadImageListener(Context context, Person person) {
        super(context);
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing for a missing person, an empty role or the "system" role.
        if(person!=null&&!TextUtils.isEmpty(person.getRole())&&!TextUtils.equals("system",person.getRole())){
            Intent intent = new Intent(context, InfoTabActivity.class);
            intent.putExtra("id", String.valueOf(person.getUser_id()));
            intent.putExtra("role",person.getRole());
            context.startActivity(intent);
        }
    }
}
