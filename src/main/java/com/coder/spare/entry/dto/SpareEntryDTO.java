package com.coder.spare.entry.dto;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok builds equals and hashCode from every field, nested info objects included, so any setter
 * call changes the hash; don't mutate an instance used as a map key or set member.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
public class SpareEntryDTO {

    /**
     * The all-args constructor takes these fields in declaration order, so reordering or inserting
     * one changes every positional constructor call.
     */
    private String spareEntryId;

    private String spareEntryNumber;

    private LocalDate entryDate;

    // LINK TABLES
    private String callLoggingId;

    private String assetId;

    private String sparePartId;

    // SPARE INFO
    private String sparePartName;

    private String sparePartCode;

    private String category;

    /**
     * Boxed types may be null; unboxing them in arithmetic throws NullPointerException.
     * They let these stay null; totalCost is stored as given, not computed here.
     */
    private Integer quantity;

    private Double unitPrice;

    private Double totalCost;

    // VENDOR DETAILS
    private String vendorName;

    private String purchaseReferenceNo;

    // SPARE DETAILS
    private String spareType;

    private String replacementType;

    private String engineerName;

    private LocalDate replacementDate;

    private String spareStatus;

    private String remarks;

    // SYSTEM
    private String createdBy;

    private LocalDate createdDate;

    private String updatedBy;

    private LocalDate updatedDate;

    // RESPONSE ENRICHMENT
    private AssetDTO assetInfo;

    private CallLoggingDTO callLoggingInfo;
}
