-- The library's own table: which database sequence fills the id field of a table (SeqUtil).
CREATE TABLE IF NOT EXISTS sequence_management (
  table_code VARCHAR(64) NOT NULL,
  field_code VARCHAR(64) NOT NULL,
  sequence_code VARCHAR(64),
  sequence_length VARCHAR(16),
  PRIMARY KEY (table_code, field_code)
);
