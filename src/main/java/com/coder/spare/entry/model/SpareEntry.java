/*
 * JPA entity mapped to the spare_entry table, recording one spare part used against a call and
 * asset, with its cost, vendor, engineer, status and audit fields. Lombok generates the accessors
 * and both constructors, and JPA needs the no-argument one.
 */
package com.coder.spare.entry.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDate;

@Entity
@Table(name = "spare_entry")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SpareEntry {

    /**
     * There is no generated-value annotation, so spareEntryId must be set before the entity is
     * persisted.
     */
    @Id
    private String spareEntryId;
    private String spareEntryNumber;
    /**
     * Jackson reads and writes this field as year-month-day text. createdDate and updatedDate lack
     * this annotation.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate entryDate;
    private String callLoggingId;
    private String assetId;
    private String sparePartId;
    private String sparePartName;
    private String sparePartCode;
    private String category;
    private Integer quantity;
    private Double unitPrice;
    /**
     * Stored as given; nothing in this class derives it from quantity and unitPrice.
     */
    private Double totalCost;
    private String vendorName;
    private String purchaseReferenceNo;
    private String spareType;
    private String replacementType;
    private String engineerName;
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate replacementDate;
    private String spareStatus;
    private String remarks;
    private String createdBy;
    private LocalDate createdDate;
    private String updatedBy;
    private LocalDate updatedDate;
}
