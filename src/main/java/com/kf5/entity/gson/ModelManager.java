/*
 * Turns JSON strings into entity objects and typed lists through one shared Gson instance. Callers
 * obtain the singleton with getInstance, which also creates the Gson; every build method reads
 * that static Gson, so it must exist before any of them is called. Single-object builders pass the
 * entity class directly, while list builders pass a TypeToken-derived Type so the element class
 * survives erasure. Two generic methods let callers supply their own Class or Type.
 */
package com.kf5.entity.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kf5.entity.Agent;
import com.kf5.entity.ImageToken;
import com.kf5.entity.MaxServer;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.OrderEvent;
import com.kf5.entity.OrderReply;
import com.kf5.entity.Person;
import com.kf5.entity.PhoneConfig;
import com.kf5.entity.Service;
import com.kf5.entity.Ticket;
import com.kf5.entity.TicketClassfiy;
import com.kf5.entity.TicketRelation;
import com.kf5.entity.TicketRelativeUser;
import com.kf5.entity.UserControl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Json兼容类
 */
public class ModelManager {

    private static ModelManager gsonManager;

    private static Gson gson;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops a thread that waited on the lock from building a second instance and
     * Gson.
     */
    public static ModelManager getInstance() {
        if (gsonManager == null) {
            synchronized (ModelManager.class) {
                if (gsonManager == null) {
                    gsonManager = new ModelManager();
                    // disableHtmlEscaping only changes how Gson writes characters such as < and >
                    // when serializing; parsing JSON into objects is not affected by it.
                    gson = new GsonBuilder().disableHtmlEscaping().create();
                }
            }
        }
        return gsonManager;
    }

    public Person buildPerson(String json) {
        return (Person) gson.fromJson(json, Person.class);
    }

    public UserControl buildUserControl(String json) {
        return (UserControl) gson.fromJson(json, UserControl.class);
    }

    public PhoneConfig buildPhoneConfig(String json) {
        return (PhoneConfig) gson.fromJson(json, PhoneConfig.class);
    }

    public List<MaxServer> buildMaxServer(String json) {
        // The anonymous TypeToken subclass records ArrayList<MaxServer> as a full generic type;
        // with a raw List class Gson would fill the list with maps instead of MaxServer objects. A
        // null json string gives back null rather than an empty list, and the other list builders
        // behave the same way.
        Type type = new TypeToken<ArrayList<MaxServer>>() {
        }.getType();
        return (List<MaxServer>) gson.fromJson(json, type);
    }

    public List<Person> buildPersonList(String json) {
        Type type = new TypeToken<ArrayList<Person>>() {
        }.getType();
        return (List<Person>) gson.fromJson(json, type);
    }

    public List<Service> buildServiceList(String json) {
        Type type = new TypeToken<ArrayList<Service>>() {
        }.getType();
        return (List<Service>) gson.fromJson(json, type);
    }

    public List<Agent> buildAgentList(String json) {
        Type type = new TypeToken<ArrayList<Agent>>() {
        }.getType();
        return (List<Agent>) gson.fromJson(json, type);
    }

    public Service buildService(String json) {
        return (Service) gson.fromJson(json, Service.class);
    }

    public ImageToken buildImageToken(String json) {
        return (ImageToken) gson.fromJson(json, ImageToken.class);
    }

    public List<OrderDetails> buildOrderDetails(String json) {
        Type type = new TypeToken<ArrayList<OrderDetails>>() {
        }.getType();
        return (List<OrderDetails>) gson.fromJson(json, type);
    }

    public TicketClassfiy buildTicketClassfiy(String json) {
        return (TicketClassfiy) gson.fromJson(json, TicketClassfiy.class);
    }

    public List<TicketClassfiy> buildTicketClassfiyList(String json) {
        Type type = new TypeToken<ArrayList<TicketClassfiy>>() {
        }.getType();
        return (List<TicketClassfiy>) gson.fromJson(json, type);
    }

    public List<OrderEvent> buildOrderEventList(String json) {
        Type type = new TypeToken<ArrayList<OrderEvent>>() {
        }.getType();
        return (List<OrderEvent>) gson.fromJson(json, type);
    }

    public List<OrderReply> buildOrderReplyList(String json) {
        Type type = new TypeToken<ArrayList<OrderReply>>() {
        }.getType();
        return (List<OrderReply>) gson.fromJson(json, type);
    }

    public List<TicketRelation> buildTicketRelationList(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<TicketRelation>>() {
        }.getType());
    }

    public List<Ticket> buildTicketList(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<Ticket>>() {
        }.getType());
    }

    public List<TicketRelativeUser> buildTicketRelativeUserList(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<TicketRelativeUser>>() {
        }.getType());
    }

    /**
     * The caller's Type must describe a List whose elements are T; the result is assigned without
     * a check, so a mismatched Type only fails later, when an element is used as T.
     */
    public <T> List<T> buildCommonList(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T buildCommonObj(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
