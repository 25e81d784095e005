package org.fennelia.backendcore.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A journal entry of the accounting module; only its repository refers to it so far.
 */
@Entity
@Getter
@Setter
public class FactJournalEntry {
    /**
     * Only the id is mapped; JPA ignores any other columns of the table.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
}
