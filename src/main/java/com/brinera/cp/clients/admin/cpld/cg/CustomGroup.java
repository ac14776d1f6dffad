package com.brinera.cp.clients.admin.cpld.cg;

/**
 * One custom group as CGDriver lists it: the owner (tags 'user' and 'userName'), the group name
 * ('gname'), whether it is public ('isPublic') and its MDX member query ('mdxMbrQry').
 */
public class CustomGroup {

    String userId;
    String userName;
    String groupName;
    boolean isPublic;
    String mdxMemberQuery;

    public CustomGroup() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setMdxMemberQuery(String mdxMemberQuery) {
        this.mdxMemberQuery = mdxMemberQuery;
    }

    public void
    print() {
        System.out.println("CustomGroup->"
            + "\tUser:" + userId
            + "\tUserName:" + userName
            + "\tGroupName:" + groupName
            + "\tPublic:" + isPublic
            + "\tMdxMemberQuery:" + mdxMemberQuery);
    }
}
