/*
 * Builds outgoing agent-role IMMessage objects for file uploads and text before they are sent.
 * Both builders choose an agent.* type when UserApplication lists the chat id as private and a
 * chat.* type otherwise. Each marks the message as not incoming with send status 1 and stamps its
 * creation time in seconds. The upload builder also attaches an Upload that describes the local
 * file.
 */
package com.kf5.builder;

import com.kf5.app.UserApplication;
import com.kf5.chat.entity.IMMessage;
import com.kf5.chat.entity.Upload;
import com.kf5.utils.Utils;

import java.io.File;

public class IMMessageSendBuilder {

    public static IMMessage buildSendUploadMessage(String filePath, int chatId,String name, int privateChatId){
        // The path is wrapped in a File, and the last argument becomes the message's userId.
        return buildSendUploadMessage(new File(filePath),chatId,name,privateChatId);
    }

    public static IMMessage buildSendUploadMessage(File file,int chatId,String name,int userId){
        IMMessage message = new IMMessage();
        message.setIsComeMsg(false);
        String type = "";
        // Example: if chatId 12 is registered as private, the type is "agent.upload"; otherwise it
        // is "chat.upload".
        if (UserApplication.getInstance().containPrivateChatId(chatId)){
            type = "agent.upload";
        }else{
            type = "chat.upload";
        }
        message.setType(type);
        message.setSendStatus(1);
        message.setChatId(chatId);
        message.setRole("agent");
        // Integer division by 1000 truncates milliseconds to whole seconds, so 1,234,567 ms
        // becomes 1,234.
        message.setCreated(System.currentTimeMillis()/1000);
        message.setName(name);
        message.setUserId(userId);
        Upload upload = new Upload();
        upload.setName(file.getName());
        upload.setLocalPath(file.getAbsolutePath());
        // The attachment type comes from the file name alone, not from the file's contents.
        upload.setType(Utils.getImageType(file.getName()));
        message.setUpload(upload);
        return message;
    }

    public static IMMessage buildSendTextMessage(String message, int chatId,String name, int privateChatId){
        IMMessage imMessage = new IMMessage();
        imMessage.setMessage(message);
        imMessage.setIsComeMsg(false);
        String type = "";
        if (UserApplication.getInstance().containPrivateChatId(chatId)){
            type = "agent.msg";
        }else{
            type = "chat.msg";
        }
        imMessage.setType(type);
        imMessage.setSendStatus(1);
        imMessage.setChatId(chatId);
        imMessage.setRole("agent");
        imMessage.setName(name);
        imMessage.setUserId(privateChatId);
        imMessage.setCreated(System.currentTimeMillis()/1000);
        return imMessage;
    }
}
