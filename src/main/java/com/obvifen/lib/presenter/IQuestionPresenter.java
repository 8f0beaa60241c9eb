package com.obvifen.lib.presenter;

public interface IQuestionPresenter {
}
