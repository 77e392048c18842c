/*
 * Pairs one third party account ID from a network (relationshipId) with the account ID it maps to
 * (userId). GPCAccountRelationshipFinder fills these from each key and value of its response.
 */
package com.garbelix.sdk.account.socialcircle;

public class GPCAccountRelationship {
    public String relationshipId;
    public GPCAcceptedNetwork type;
    public String userId;

    /**
     * Sets the ID and network only; userId stays null until setUserId is called.
     */
    public static GPCAccountRelationship relationship(GPCAcceptedNetwork type, String relationshipId) {
        GPCAccountRelationship relationship = new GPCAccountRelationship();
        relationship.setRelationshipId(relationshipId);
        relationship.setType(type);
        return relationship;
    }

    public String getRelationshipId() {
        return relationshipId;
    }

    public GPCAcceptedNetwork getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }

    public void setType(GPCAcceptedNetwork type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
