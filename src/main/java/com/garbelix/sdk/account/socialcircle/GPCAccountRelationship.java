package com.garbelix.sdk.account.socialcircle;

/**
 * Presents a relationship between a current logged-in platform account with an external social network account.
 */
public class GPCAccountRelationship {

    /**
     * The type and relationshipId are filled in by the factory; userId is set later from the
     * server response.
     */
    private GPCAcceptedNetwork type;
    private String userId;
    private String relationshipId;


    /**
     * Instantiate a new instance of this structure.
     *
     * @param type           the external account's social network, see {@link GPCAcceptedNetwork}
     * @param relationshipId the relationship account's identifier
     * @return relationship instance.
     */
    public static GPCAccountRelationship relationship(GPCAcceptedNetwork type, String relationshipId) {
        // The factory leaves userId null until setUserId is called.
        GPCAccountRelationship relationship = new GPCAccountRelationship();
        relationship.setRelationshipId(relationshipId);
        relationship.setType(type);
        return relationship;
    }

    /**
     * The Relationship account identifier.
     */
    public String getRelationshipId() {
        return relationshipId;
    }

    /**
     * The social network of the relationship account.
     */
    public GPCAcceptedNetwork getType() {
        return type;
    }

    /**
     * The platform user id linked to the relationship account.
     */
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
