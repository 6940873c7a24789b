/*
 * Holds the three parts of one history entry: an Agent, an IMChat and a Visitor. buildChatHistory
 * fills all three from the agent, chat and visitor keys.
 */
package com.kf5.chat.entity;

public class ChatHistory {
    private Agent agent;
    private IMChat chat;
    private Visitor visitor;

    public Agent getAgent() {
        return agent;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public IMChat getChat() {
        return chat;
    }

    public void setChat(IMChat chat) {
        this.chat = chat;
    }

    public Visitor getVisitor() {
        return visitor;
    }

    public void setVisitor(Visitor visitor) {
        this.visitor = visitor;
    }
}
