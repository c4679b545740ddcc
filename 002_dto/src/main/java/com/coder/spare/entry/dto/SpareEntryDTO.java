package com.coder.spare.entry.dto;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SpareEntryDTO {
    
    /**
     * The all-args constructor takes these fields in declaration order, so reordering or inserting
     * one changes every positional constructor call.
     */
    private String spareEntryId;
    private String spareEntryNumber;
    private LocalDate entryDate;
    private String callLoggingId;
    private String assetId;
    private String sparePartId;
    private String sparePartName;
    private String sparePartCode;
    private String category;
    /**
     * Boxed types let these stay null; totalCost is stored as given, not computed here.
     */
    private Integer quantity;
    private Double unitPrice;
    private Double totalCost;
    private String vendorName;
    private String purchaseReferenceNo;
    private String spareType;
    private String replacementType;
    private String engineerName;
    private LocalDate replacementDate;
    private String spareStatus;
    private String remarks;
    private String createdBy;
    private LocalDate createdDate;
    private String updatedBy;
    private LocalDate updatedDate;
    
    private AssetDTO assetInfo;
    private CallLoggingDTO callLoggingInfo;
}
