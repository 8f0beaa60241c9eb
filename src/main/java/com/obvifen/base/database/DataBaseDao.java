package com.obvifen.base.database;

public class DataBaseDao<T, PK extends java.io.Serializable> {
}
